/*
 * Console message keys: each constant holds the bundle key that toString returns, and
 * MSG.getString looks up any key that is not a PMSG in the default messages bundle, with no chat
 * prefix.
 */
package com.ralnofen.CS.lang;

public enum CMSG implements MessageKey {
	PLUGIN_ENABLED("plugin.enabled"),
	PLUGIN_DISABLED("plugin.disabled"),
	
	ERROR_CONTAINER_FILE_LOAD("error.containerFile.load"),
	ERROR_CONTAINER_FILE_CREATE("error.containerFile.create"),
	ERROR_CONTAINER_FILE_FIND("error.containerFile.find"),
	
	ERROR_FOR_PLAYERS_ONLY("error.forPlayersOnly"),
	
	INFO_CONTAINER_FILE_CREATED_NEW("info.containerFile.createdNew"),
	INFO_CONTAINER_FILE_LOADED("info.containerFile.loaded")
	;
	
	private String keyName;
	
	CMSG(String value) {
	    this.keyName = value;
	}
	
	/**
	 * MSG uses this key string, not the constant name, for the lookup.
	 */
	@Override
	public String toString() {
	    return this.keyName;
	}
	
}
