/*
 * Keeps the player map in CS in step with joins and quits, and applies the registry in
 * plugin.containerFile to placing, breaking, clicking and explosions. Placing decides whether a
 * lockable block may join an existing chest and whether to lock it; breaking a registered block is
 * allowed only when hasContainer reports the breaker for it. Clicks on lockable blocks are passed
 * to CSPlayer.interactWithBlock, and a true result cancels the click. Enable events trigger
 * loading of the container file once every plugin is enabled.
 */
package com.ralnofen.CS;

import com.ralnofen.CS.lang.MSG;
import com.ralnofen.CS.lang.PMSG;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;

public class CSEventHandler implements Listener {
	private final CS plugin;

	public CSEventHandler(CS cs) {
		this.plugin = cs;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent e) {
		plugin.addCSPlayer(e.getPlayer());
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerQuit(PlayerQuitEvent e) {
		plugin.removeCSPlayer(e.getPlayer().getName());
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onBlockPlace(BlockPlaceEvent e) {
		boolean canSet = false;
		boolean lockDoubleChest = false;
		boolean expandLockedChest = false;
		CSPlayer player = plugin.getCSPlayer(e.getPlayer().getName());
		Block block = e.getBlockPlaced();
		Block relative = null;
		// For a chest, the neighbour found by getOtherPart settles it: a registered neighbour held
		// by the placer allows the placement and marks it to be joined to that lock, while one
		// held by someone else refuses it. An unregistered neighbour allows it and marks both
		// halves for locking. A lone chest or any other lockable block is always allowed.
		if (plugin.isLockableBlock(block)) {
			if (block.getType() == Material.CHEST) {
				relative = CSPlayer.getOtherPart(block, CSPlayer.doubleChestCheckFaces);
				if (relative != null) {
					if (plugin.containerFile.isRegistered(relative)) {
						if (plugin.containerFile.hasContainer(relative, e.getPlayer().getName())) {
							canSet = true;
							expandLockedChest = true;
						}
					} else {
						canSet = true;
						lockDoubleChest = true;
					}
				} else {
					canSet = true;
				}
			} else {
				canSet = true;
			}
			if (canSet) {
				if (player.isAutoLocking()) {
					player.lockBlock(block);
					if (lockDoubleChest) {
						player.lockBlock(relative);
					}
				} else {
					// With auto locking off, the new half is still locked when it joins a chest
					// the player already has, so the resulting double chest is not half
					// registered.
					if (expandLockedChest) {
						player.lockBlock(block);
					}
				}
			} else {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent e) {
		// Unregistered blocks break normally; an owner's break also removes the block from the
		// registry through unlockBlock.
		if (plugin.containerFile.isRegistered(e.getBlock())) {
			if (plugin.containerFile.hasContainer(e.getBlock(), e.getPlayer().getName())) {
				CSPlayer player = plugin.getCSPlayer(e.getPlayer().getName());
				player.unlockBlock(e.getBlock());
			} else {
				e.getPlayer().sendMessage(MSG.getString(PMSG.ERROR_OPEN_LOCKED));
				e.setCancelled(true);
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerInteract(PlayerInteractEvent e) {
		// Clicks in the air have no block, hence the null check.
		if (e.getClickedBlock() != null && e.getClickedBlock().getType() != Material.AIR) {
			CSPlayer player = plugin.getCSPlayer(e.getPlayer().getName());
			if (plugin.isLockableBlock(e.getClickedBlock()) == true && player.interactWithBlock(e.getClickedBlock()))
				e.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onPluginEnable(PluginEnableEvent e) {
		// Container loading waits until every plugin is enabled, recounted on each enable event.
		// Plugins are enabled in list order, so those up to this event's plugin are done even if
		// one failed and stayed disabled.
		int enabledPlugins = 0;
		boolean passed = false;
		for (Plugin plg : Bukkit.getPluginManager().getPlugins()) {
			if (plg.isEnabled() || !passed) {
				enabledPlugins++;
			}
			if (plg == e.getPlugin()) {
				passed = true;
			}
		}
		// With five plugins and the third enabling, plugins one to three count, four and five are
		// not yet enabled, so 3 ≠ 5 and nothing loads; at the fifth plugin's event all five count
		// and the containers load.
		if (enabledPlugins == Bukkit.getPluginManager().getPlugins().length) {
			plugin.onPluginsLoaded();
		}
	}

	@EventHandler
	public void entityExplodeEvent(EntityExplodeEvent event) {
		boolean cancel = false;
		for (Block b : event.blockList()) {
			if (plugin.containerFile.isRegistered(b)) {
				cancel = true;
			}
		}
		// One registered block anywhere in the blast cancels the whole explosion, so none of its
		// blocks are destroyed.
		event.setCancelled(cancel);
	}
}
