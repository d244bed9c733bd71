/* Stand-in for the Bukkit API: the materials the plug-in and its default config name, with their legacy ids. */
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), DISPENSER(23), CHEST(54), FURNACE(61), BURNING_FURNACE(62), BREWING_STAND(117),
	TRAPPED_CHEST(146), HOPPER(154), DROPPER(158), DIAMOND(264);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** Legacy ids below 256 are blocks, the rest are items. */
	public boolean isBlock() {
		return id < 256;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) return material;
		}
		return null;
	}
}
