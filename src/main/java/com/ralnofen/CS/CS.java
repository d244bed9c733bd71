package com.ralnofen.CS;

import com.ralnofen.CS.lang.CMSG;
import com.ralnofen.CS.lang.Language;
import com.ralnofen.CS.lang.MSG;
import com.ralnofen.CS.lang.PMSG;
import com.ralnofen.CS.util.ContainerFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. It holds the per-player state, the lockable block ids and the container
 * registry that the command executor and event handler share.
 */
public class CS extends JavaPlugin {
	/** The list of CSPlayers on the server */
	private Map<String, CSPlayer> players = new HashMap<String, CSPlayer>();

	/** Offer a language for messages */

	public static Language language = Language.de;

	/** The block type ids that can be locked */

	private List<Integer> lockableBlocks = new ArrayList<Integer>();

	/** Offer a container file which links chests to players */

	public ContainerFile containerFile;

	private CSCommandExecutor cmdExecutor;

	private CSEventHandler eventHandler;

	/** The servers log */

	public Logger log;

	/** The plugins description */

	public PluginDescriptionFile pdf;

	/** Setup all plugin basis files and objects */
	public void onEnable() {
		// The logger and description must be set before the enable message below uses them.
		log = getLogger();
		pdf = this.getDescription();
		cmdExecutor = new CSCommandExecutor(this);
		eventHandler = new CSEventHandler(this);

		// Registered containers are not read here but in onPluginsLoaded, once every plugin is
		// enabled.
		containerFile = new ContainerFile("plugins/CS/regContainers.bin", "plugins/CS/", this);

		// This message uses the language as it stands before the config is read below, so the
		// static default unless it was already changed.
		log.info(String.format(MSG.getString(CMSG.PLUGIN_ENABLED), pdf.getName(), pdf.getVersion(), pdf.getAuthors()
				.get(0)));

		getCommand("lock").setExecutor(cmdExecutor);
		getCommand("unlock").setExecutor(cmdExecutor);
		getCommand("info").setExecutor(cmdExecutor);
		getCommand("cancelaction").setExecutor(cmdExecutor);
		this.getServer().getPluginManager().registerEvents(eventHandler, this);

		// The default config is written to disk first so the block list and language below can be
		// read from it.
		setUpConfig();

		setUpLockableBlocks();

		// A missing "lang" key falls back to "de".
		language = Language.getFromString(this.getConfig().getString("lang", "de"));

		// Players already online when the plugin is enabled or reloaded get no join event.
		for (Player player : this.getServer().getOnlinePlayers()) {
			addCSPlayer(player);
		}
	}

	/** Load the registered containers once all plugins are enabled */
	public void onPluginsLoaded() {
		containerFile.load();
	}

	/** Disable plugin */
	public void onDisable() {
		log.info(String.format(MSG.getString(CMSG.PLUGIN_DISABLED), pdf.getName(), pdf.getVersion(), pdf.getAuthors()
				.get(0)));
	}

	/**
	 * Returns if the given player is in auto locking mode
	 * 
	 * @param player
	 *            The player who gets checked
	 * @return {@code true} is the player is in auto locking mode
	 */
	public boolean isAutoLocking(Player player) {
		// A player with no entry is switched on and saved, so autolocking defaults to on. Every
		// call also tells the player their current mode.
		if (this.getConfig().contains("autolocking." + player.getName())) {
			boolean output = this.getConfig().getBoolean("autolocking." + player.getName());
			if (output) {
				player.sendMessage(MSG.getString(PMSG.INFO_AUTOLOCK_TRUE));
			} else {
				player.sendMessage(MSG.getString(PMSG.INFO_AUTOLOCK_FALSE));
			}
			return output;
		}
		this.setAutoLockingAndSaveConfig(player, true);
		player.sendMessage(MSG.getString(PMSG.INFO_AUTOLOCK_TRUE));
		return true;
	}

	/**
	 * Set the locking mode of the given player to the given state
	 * 
	 * @param player
	 *            The player who gets their state changed
	 * @param autoLocking
	 *            Whether this player should autolock their chests
	 */
	public void setAutoLockingAndSaveConfig(Player player, boolean autoLocking) {
		this.getConfig().set("autolocking." + player.getName(), autoLocking);
		this.saveConfig();
	}

	/**
	 * Returns {@code true} if the given block is lockable via this plugin
	 * 
	 * @param block
	 *            The {@link Block} that should be tested
	 * @return {@code true} is the given {@link Block} is lockable
	 */
	public boolean isLockableBlock(Block block) {
		return (lockableBlocks.contains(block.getTypeId()));
	}

	/**
	 * Returns the given players {@link CSPlayer} object
	 * 
	 * @param name
	 *            The player who's object should returned
	 * @return The players {@link CSPlayer} object
	 */
	public CSPlayer getCSPlayer(String name) {
		return players.get(name);
	}

	/**
	 * Remove the given players object from the list
	 * 
	 * @param name
	 *            The players who's object should be removed
	 */
	public void removeCSPlayer(String name) {
		players.remove(name);
	}

	/**
	 * Add a given player to the internal list of CSPlayers
	 * 
	 * @param player
	 *            The player to be added
	 */
	public void addCSPlayer(Player player) {
		// Replaces any existing entry under the same name.
		players.put(player.getName(), new CSPlayer(player, this.isAutoLocking(player), this));
	}

	/**
	 * Sets the default config to its place if its not existing yet
	 */
	private void setUpConfig() {
		if (!new File("plugins/CS/config.yml").exists()) {
			this.saveDefaultConfig();
		}
	}

	/**
	 * Check the config for a list of lockable blocks and check it for invalid
	 * entries
	 */
	public void setUpLockableBlocks() {
		// Replaces the whole list; entries are then filtered in place.
		lockableBlocks = this.getConfig().getIntegerList("lockableBlocks");

		// Id 0 is always dropped, whatever material it maps to.
		List<Integer> invalidIds = Arrays.asList(0);

		// Removal goes through the iterator so the list can shrink while it is walked. Ids with no
		// material, or whose material is not a block, are dropped as well.
		for (Iterator<Integer> iterator = lockableBlocks.iterator(); iterator.hasNext();) {
			Integer id = iterator.next();
			boolean remove = false;
			if (invalidIds.contains(id)) {
				remove = true;
			}
			Material material = Material.getMaterial(id);
			if (material == null || material.isBlock() == false) {
				remove = true;
			}
			if (remove) {
				iterator.remove();
			}
		}
	}
}
