/*
 * Keeps an in-memory map from block location to owner name and stores it in one file through the
 * parser and writer. load fills the map from the file, or creates the folder and an empty file
 * when none exists. Every add or remove rewrites the whole file. Lookups go by the block's
 * Location, so Location equality decides whether two blocks match.
 */
package com.ralnofen.CS.util;

import com.ralnofen.CS.CS;
import com.ralnofen.CS.lang.CMSG;
import com.ralnofen.CS.lang.MSG;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class ContainerFile {
	private HashMap<Location, String> containers = new HashMap<Location, String>();
	private String regContainersFileLocation;
	private String regContainersFolderLocation;
	private ContainerFileParser parser;
	private ContainerFileWriter writer;
	private CS plugin;

	public ContainerFile(String file, String folder, CS cs) {
		regContainersFileLocation = file;
		regContainersFolderLocation = folder;
		plugin = cs;
		parser = new ContainerFileParser(regContainersFileLocation);
		writer = new ContainerFileWriter(regContainersFileLocation);
	}

	public void addBlock(Location key, String value) {
		containers.put(key, value);
		// Saving on each change keeps the file in step with the map; adding a location that is
		// already present replaces its owner.
		save();
	}

	public void removeBlock(Location key) {
		containers.remove(key);
		save();
	}

	public boolean isRegistered(Block block) {
		return containers.containsKey(block.getLocation());
	}

	public String getOwner(Block block) {
		if (isRegistered(block)) {
			return containers.get(block.getLocation());
		}
		else {
			return null;
		}
	}

	/**
	 * Needs a registered block: for an unknown location get returns null and equals throws
	 * NullPointerException.
	 */
	public boolean hasContainer(Block block, String playerName) {
		return containers.get(block.getLocation()).equals(playerName);
	}

	public void save() {
		writer.write(containers);
	}

	public void load() {
		boolean createNewFile = false;
		boolean stop = false;
		HashMap<Location, String> tmp = null;
		try {
			tmp = parser.getMap();
		}
		catch (FileNotFoundException fileNotFoundE) {
			createNewFile = true;
			plugin.log.warning(MSG.getString(CMSG.ERROR_CONTAINER_FILE_FIND));
		}
		catch (IOException eIO) {
			plugin.log.severe(MSG.getString(CMSG.ERROR_CONTAINER_FILE_LOAD));
			stop = true;
		}

		// An I/O error other than a missing file leaves the current map as it was.
		if (!stop) {
			if (createNewFile) {
				try {
					File file = new File(this.regContainersFileLocation);
					File folders = new File(this.regContainersFolderLocation);
					folders.mkdirs();
					// createNewFile returns false when the file already exists, which is logged as
					// a create error.
					boolean success = file.createNewFile();

					if (success) {
						plugin.log.info(MSG.getString(CMSG.INFO_CONTAINER_FILE_CREATED_NEW));
					}
					else {
						plugin.log.severe(MSG.getString(CMSG.ERROR_CONTAINER_FILE_CREATE));
					}

				}
				catch (IOException e) {
					plugin.log.severe(MSG.getString(CMSG.ERROR_CONTAINER_FILE_CREATE));
				}
			}
			else {
				// If the file yields no entries, it is logged as a load error and the current map
				// is kept.
				if (tmp != null && tmp.size() >= 1) {
					this.containers = tmp;
					plugin.log.info(MSG.getString(CMSG.INFO_CONTAINER_FILE_LOADED));
				}
				else {
					plugin.log.severe(MSG.getString(CMSG.ERROR_CONTAINER_FILE_LOAD));
				}
			}
		}
	}
}
