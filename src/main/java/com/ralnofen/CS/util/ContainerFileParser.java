package com.ralnofen.CS.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Reads lines of the form "x;y;z;world=owner", for example "10.0;64.0;-3.0;world=owner".
 */
public class ContainerFileParser {
	private String fileName;
	private List<String> lines = new ArrayList<String>();
	private HashMap<Location, String> containerMap = new HashMap<Location, String>();

	public ContainerFileParser(String file) {
		fileName = file;
	}

	public HashMap<Location, String> getMap() throws IOException, FileNotFoundException {
		loadFile();
		parseFile();
		return containerMap;
	}

	private void parseFile() throws NumberFormatException {
		for (String line : lines) {
			if (!line.isEmpty()) {
				// Lines without "=" are skipped, and text after a second "=" is ignored.
				if (line.trim().split("=").length >= 2) {
					// -------parse line
					String key = line.split("=")[0].trim();
					String value = line.split("=")[1].trim();
					// A coordinate that is not a number throws NumberFormatException.
					double x = Double.parseDouble(key.split(";")[0]);
					double y = Double.parseDouble(key.split(";")[1]);
					double z = Double.parseDouble(key.split(";")[2]);
					// Bukkit.getWorld gives null for an unknown or unloaded world. Such a line is
					// skipped, as a location with no world matches no block and cannot be written.
					World world = Bukkit.getWorld(key.split(";")[3].trim());
					if (world == null) continue;
					Location location = new Location(world, x, y, z);
					containerMap.put(location, value);// put location and player name in a map
				}
			}
		}
	}

	private void loadFile() throws IOException, FileNotFoundException {
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		try {
			// An empty file is not ready, so it raises IOException and is treated as a load failure,
			// not as a missing file.
			if (in.ready()) {
				String line;
				while ((line = in.readLine()) != null) {
					lines.add(line);
				}
			}
			else {
				throw new IOException();
			}
		}
		finally {
			in.close();
		}
	}

}
