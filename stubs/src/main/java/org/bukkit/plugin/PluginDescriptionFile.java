/* Stand-in for the Bukkit API: a plug-in's plugin.yml. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final List<String> authors = new ArrayList<String>();
	/** Command name to its usage text */
	private final Map<String, String> commands = new LinkedHashMap<String, String>();

	public PluginDescriptionFile(InputStream in) {
		Map<?, ?> yml = (Map<?, ?>) new Yaml().load(in);
		// A missing name, version or main becomes the text "null" here, whereas Bukkit rejects the
		// file with an InvalidDescriptionException.
		name = String.valueOf(yml.get("name"));
		version = String.valueOf(yml.get("version"));
		main = String.valueOf(yml.get("main"));
		Object author = yml.get("author"), authorList = yml.get("authors"), commandMap = yml.get("commands");
		if (author != null) authors.add(String.valueOf(author));
		if (authorList instanceof List) {
			for (Object each : (List<?>) authorList) authors.add(String.valueOf(each));
		}
		if (commandMap instanceof Map) {
			for (Map.Entry<?, ?> command : ((Map<?, ?>) commandMap).entrySet()) {
				Object usage = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("usage") : null;
				commands.put(String.valueOf(command.getKey()), usage == null ? "/" + command.getKey() : usage.toString());
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public List<String> getAuthors() {
		return authors;
	}

	public Map<String, String> getCommands() {
		return commands;
	}
}
