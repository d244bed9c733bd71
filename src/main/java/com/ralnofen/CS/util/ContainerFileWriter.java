/*
 * Turns a location-to-owner map into lines of the form x;y;z;world=owner and overwrites the target
 * file with them.
 */
package com.ralnofen.CS.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;

public class ContainerFileWriter {
	private String fileName;
	private List<String> lines = new ArrayList<String>();

	public ContainerFileWriter(String file) {
		fileName = file;
	}

	public void write(HashMap<Location, String> map) {

		getLines(map);
		writeToFile();
	}

	private void writeToFile() {

		PrintWriter pw = null;

		try {
			// FileWriter without append truncates the file, so each write replaces the old
			// contents; an IOException is only printed and not passed on.
			pw = new PrintWriter(new FileWriter(fileName), false);
			for (String line : lines) {
				pw.println(line);
			}
			pw.flush();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (pw != null) pw.close();
		}
	}

	private void getLines(HashMap<Location, String> map) {
		// drop the lines of the previous write so the file mirrors the current map
		lines.clear();
		for (Location loc : map.keySet()) {
			// Coordinates print as doubles, so x 10, y 64, z -3 in world w gives 10.0;64.0;-3.0;w;
			// line order follows HashMap iteration.
			String key = loc.getX() + ";" + loc.getY() + ";" + loc.getZ() + ";" + loc.getWorld().getName();
			String value = map.get(loc);
			lines.add(key + "=" + value);
		}
	}
}
