/*
 * Routes the four player commands to handlers that change the sender's CSPlayer, found by name
 * through plugin.getCSPlayer. Each handler only sets a LockingState or flips auto locking; none of
 * them touches a block itself.
 */
package com.ralnofen.CS;

import com.ralnofen.CS.lang.CMSG;
import com.ralnofen.CS.lang.MSG;
import com.ralnofen.CS.lang.PMSG;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class CSCommandExecutor implements CommandExecutor {
	private final CS plugin;

	public CSCommandExecutor(CS cs) {
		this.plugin = cs;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		// Only players are dispatched; a console sender gets an error in the server log, and other
		// sender types get no response at all.
		if (sender instanceof Player) {
			// The registered command name is matched here, not the typed label, so aliases reach
			// the same case.
			switch (cmd.getName().toLowerCase()) {
			case "lock":
				this.PlayerCommandLock(args, (Player) sender);
				break;
			case "unlock":
				this.PlayerCommandUnlock(args, (Player) sender);
				break;
			case "info":
				this.PlayerCommandInfo(args, (Player) sender);
				break;
			case "cancelaction":
				this.PlayerCommandCancelAction(args, (Player) sender);
				break;
			}
		} else if (sender instanceof ConsoleCommandSender) {
			this.ConsoleCommandNotExecutable();
		}
		// Returning true in every case keeps Bukkit from printing the command's usage text.
		return true;
	}

	private void ConsoleCommandNotExecutable() {
		plugin.log.severe(MSG.getString(CMSG.ERROR_FOR_PLAYERS_ONLY));
	}

	private void PlayerCommandCancelAction(String[] args, Player sender) {
		plugin.getCSPlayer(sender.getName()).setLockingState(LockingState.NOTHING);
		sender.sendMessage(MSG.getString(PMSG.INFO_CANCEL_ACTION));
	}

	private void PlayerCommandInfo(String[] args, Player sender) {
		// A first argument of "long", in any case, picks the LONG_ variant; with no argument or
		// any other word the plain state is set, and further arguments are ignored.
		if (args.length >= 1 && args[0].equalsIgnoreCase("long")) {
			plugin.getCSPlayer(sender.getName()).setLockingState(LockingState.LONG_INFO);
		} else {
			plugin.getCSPlayer(sender.getName()).setLockingState(LockingState.INFO);
		}

	}

	private void PlayerCommandUnlock(String args[], Player sender) {
		if (args.length >= 1 && args[0].equalsIgnoreCase("long")) {
			plugin.getCSPlayer(sender.getName()).setLockingState(LockingState.LONG_UNLOCKING);
		} else {
			plugin.getCSPlayer(sender.getName()).setLockingState(LockingState.UNLOCKING);
		}
	}

	private void PlayerCommandLock(String args[], Player sender) {
		if (args.length >= 1 && args[0].equalsIgnoreCase("long")) {
			plugin.getCSPlayer(sender.getName()).setLockingState(LockingState.LONG_LOCKING);
		} else if (args.length >= 1 && args[0].equalsIgnoreCase("auto")) {
			plugin.getCSPlayer(sender.getName()).toogleAutoLocking();
		} else {
			plugin.getCSPlayer(sender.getName()).setLockingState(LockingState.LOCKING);
		}
	}
}
