/*
 * Turns message keys into text. PMSG keys are read from the German or English bundle chosen by
 * CS.language and get a gray [CS] prefix. All other keys are read from the default bundle without
 * a prefix. A missing key returns a MessageFail string instead of throwing.
 */
package com.ralnofen.CS.lang;

import com.ralnofen.CS.CS;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.bukkit.ChatColor;

public final class MSG {

	/**
	 * All three bundles load when the class initialises, so a missing bundle makes MSG itself fail
	 * to load.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.ralnofen.CS.lang.messages");
	private static final ResourceBundle RESOURCE_BUNDLE_DE = ResourceBundle.getBundle("com.ralnofen.CS.lang.messagesDE");
	private static final ResourceBundle RESOURCE_BUNDLE_EN = ResourceBundle.getBundle("com.ralnofen.CS.lang.messagesEN");
	private static final String messageBegin = ChatColor.GRAY + "[CS]" + ChatColor.WHITE + " ";
	
	public static String getString(MessageKey key) {
		String keyStr = key.toString();
		try {
			if(key instanceof PMSG) {
				// Any language other than de falls back to the English bundle.
				if(CS.language == Language.de) {
					return messageBegin + RESOURCE_BUNDLE_DE.getString(keyStr);
				}
				else {
					return messageBegin + RESOURCE_BUNDLE_EN.getString(keyStr);
				}
			}
			else {
				return RESOURCE_BUNDLE.getString(keyStr);
			}
		}
		catch(MissingResourceException e) {
			if(key instanceof PMSG) {
				// With language en and key usage.lock this gives MessageFail: PlayerEN:usage.lock.
				return "MessageFail: Player" + CS.language.toString().toUpperCase() + ":" + keyStr ;
			}
			else {
				return "MessageFail: Console:" + keyStr;
			}
		}
	}
	
}
