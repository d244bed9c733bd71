/* Stand-in for the Bukkit API: a world that holds the type of every block placed in it; the rest is air. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<Location, Material> types = new HashMap<Location, Material>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Material getType(Location location) {
		Material type = types.get(location);
		return type == null ? Material.AIR : type;
	}

	public void setType(Location location, Material type) {
		if (type == Material.AIR) types.remove(location);
		else types.put(location, type);
	}
}
