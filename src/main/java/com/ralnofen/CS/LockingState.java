package com.ralnofen.CS;

/**
 * Indicates the current locking state.
 */
public enum LockingState { LONG_LOCKING, LONG_UNLOCKING, LONG_INFO, LOCKING, UNLOCKING, INFO, NOTHING }
