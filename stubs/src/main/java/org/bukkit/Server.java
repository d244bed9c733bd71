/* Stand-in for the Bukkit API: the server's online players, its one world and its plugin manager. */
package org.bukkit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	protected final Map<String, Player> players = new HashMap<String, Player>();
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();

	/** The online player of that name, or null. */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}
}
