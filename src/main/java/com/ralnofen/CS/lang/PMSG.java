/*
 * Player message keys, grouped as usage hints, info, errors and successes. Each constant holds a
 * bundle key that toString returns. MSG.getString recognises these keys by their type and reads
 * them from the bundle for CS.language, adding the [CS] prefix.
 */
package com.ralnofen.CS.lang;

public enum PMSG implements MessageKey{
	//Usage
	USAGE_RIGHTCLICK_TO_LOCK("usage.lock"),
	USAGE_RIGHTCLICK_TO_UNLOCK("usage.unlock"),
	USAGE_RIGHTCLICK_TO_INFO("usage.info"),
	
	//Info
	INFO_AUTOLOCK_TRUE("info.autolock.showTrue"),
	INFO_AUTOLOCK_FALSE("info.autolock.showFalse"),
	INFO_CANCEL_ACTION("info.cancelAction"),
	
	//Error
	ERROR_SWITCHING_STATE_ALLREADY_IN_STATE_LOCK("error.switchingState.allreadyInState.lock"),
	ERROR_SWITCHING_STATE_ALLREADY_IN_STATE_UNLOCK("error.switchingState.allreadyInState.unlock"),
	ERROR_SWITCHING_STATE_ALLREADY_IN_STATE_INFO("error.switchingState.allreadyInState.info"),
	ERROR_OPEN_LOCKED("error.open.locked"),
	ERROR_LOCK_ALLREADY_LOCKED("error.lock.allreadyLocked"),
	ERROR_INFO_NOT_LOCKED("error.info.notLocked"),
	
	//Success
	SUCCESS_SWITCHING_STATE_LONG_LOCKING_ON("success.switchingState.longLocking.on"),
	SUCCESS_SWITCHING_STATE_LONG_LOCKING_OFF("success.switchingState.longLocking.off"),
	SUCCESS_SWITCHING_STATE_LONG_UNLOCKING_ON("success.switchingState.longUnlocking.on"),
	SUCCESS_SWITCHING_STATE_LONG_UNLOCKING_OFF("success.switchingState.longUnlocking.off"),
	SUCCESS_SWITCHING_STATE_LONG_INFO_ON("success.switchingState.longInfo.on"),
	SUCCESS_SWITCHING_STATE_LONG_INFO_OFF("success.switchingState.longInfo.off"),
	SUCCESS_INFO_LOCKED("success.info.locked"),
	SUCCESS_LOCK("success.lock"),
	SUCCESS_UNLOCK("success.unlock")
	;
	
	private String keyName;

	PMSG(String value) {
		this.keyName = value;
	}
	
	/**
	 * MSG passes this key, not the constant name, to ResourceBundle.getString, so renaming a
	 * constant leaves lookups unchanged. Changing a key string needs matching entries in both the
	 * German and the English bundle, or players see the MessageFail text.
	 */
	@Override
	public String toString() {
		return this.keyName;
	}
	
}
