/* Stand-in for the Bukkit API: the chat colours the plug-in uses. */
package org.bukkit;

public enum ChatColor {
	GRAY('7'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** The colour code as the client reads it in a chat message. */
	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
