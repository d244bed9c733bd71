package com.ralnofen.CS.lang;

/*
 * Wird für die Aufteilung der Nachrichten benötigt.
 * PMSG => messagePlayer 
 * CMSG => messageConsole
 */
public interface MessageKey {

}
