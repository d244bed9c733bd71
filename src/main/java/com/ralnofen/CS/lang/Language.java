/*
 * Supported languages, each named by a lowercase code that toString returns and MSG shows
 * uppercased in fallback text.
 */
package com.ralnofen.CS.lang;

import java.util.HashMap;

public enum Language {
	de("de"),
	en("en")
	;
	
	private String name;

	Language(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
	public static Language getFromString(String name) {
		HashMap<String, Language> map = new HashMap<String, Language>();
		map.put("de", de);
		map.put("en", en);
		
		// Input is lowercased and trimmed, so " EN " gives en; an unknown code gives null.
		return map.get(name.toLowerCase().trim());
	}
	
}
