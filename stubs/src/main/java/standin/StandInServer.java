/*
 * Stand-in for the Minecraft server: it loads the plug-ins in ./plugins the way a Bukkit server does, then lets
 * a person act as players, one typed line an action (the syntax is in USAGE and in README.md).
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer extends Server {
	private static final String USAGE = "usage: join NAME | quit NAME | op NAME | stop\n"
			+ "       NAME /COMMAND [ARGS...] | console /COMMAND [ARGS...]\n"
			+ "       NAME place MATERIAL X Y Z | NAME click X Y Z | NAME break X Y Z | explode X Y Z";

	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final World world = getWorld("world");

	public StandInServer() {
		Bukkit.setServer(this);
	}

	/** Loads every jar in the folder, each in a class loader of its own. */
	public void loadPlugins(File folder) throws Exception {
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null) return;
		Arrays.sort(jars);
		for (File jar : jars) {
			load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()));
		}
	}

	/** Reads plugin.yml through the class loader and creates the main class, with plugins/NAME as data folder. */
	public JavaPlugin load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).newInstance();
		plugin.init(this, description, new File("plugins", description.getName()));
		getPluginManager().addPlugin(plugin);
		return plugin;
	}

	/** Enables the loaded plug-ins in turn, each followed by its PluginEnableEvent. */
	public void enablePlugins() {
		for (Plugin plugin : getPluginManager().getPlugins()) {
			((JavaPlugin) plugin).setEnabled(true);
			call(new PluginEnableEvent(plugin));
		}
	}

	public void disablePlugins() {
		for (Plugin plugin : getPluginManager().getPlugins()) {
			((JavaPlugin) plugin).setEnabled(false);
		}
	}

	public Player join(String name) {
		Player player = new Player(name);
		players.put(name, player);
		call(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player) {
		call(new PlayerQuitEvent(player));
		players.remove(player.getName());
	}

	/** Hands "/NAME ARGS..." to the executor of the plug-in command of that name. */
	public void command(CommandSender sender, String line) {
		String[] words = line.trim().substring(1).split("\\s+");
		for (Plugin plugin : getPluginManager().getPlugins()) {
			PluginCommand command = ((JavaPlugin) plugin).getCommand(words[0].toLowerCase());
			if (command != null) {
				String[] args = Arrays.copyOfRange(words, 1, words.length);
				if (!command.getExecutor().onCommand(sender, command, words[0], args)) {
					sender.sendMessage(command.getUsage());
				}
				return;
			}
		}
		sender.sendMessage("Unknown command: /" + words[0]);
	}

	/** The block is set first, then the plug-ins are asked; a cancelled one becomes air again. */
	public boolean place(Player player, Material type, int x, int y, int z) {
		Block block = world.getBlockAt(x, y, z);
		block.setType(type);
		if (!call(new BlockPlaceEvent(block, player))) return false;
		block.setType(Material.AIR);
		return true;
	}

	/** A right-click on the block, which opens it unless cancelled. */
	public boolean click(Player player, int x, int y, int z) {
		return call(new PlayerInteractEvent(player, world.getBlockAt(x, y, z)));
	}

	public boolean breakBlock(Player player, int x, int y, int z) {
		Block block = world.getBlockAt(x, y, z);
		if (call(new BlockBreakEvent(block, player))) return true;
		block.setType(Material.AIR);
		return false;
	}

	/** Every block that is not air within one block of the point is destroyed, unless cancelled. */
	public boolean explode(int x, int y, int z) {
		List<Block> blocks = new ArrayList<Block>();
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				for (int dz = -1; dz <= 1; dz++) {
					Block block = world.getBlockAt(x + dx, y + dy, z + dz);
					if (block.getType() != Material.AIR) blocks.add(block);
				}
			}
		}
		if (call(new EntityExplodeEvent(blocks))) return true;
		for (Block block : blocks) {
			block.setType(Material.AIR);
		}
		return false;
	}

	/** @return whether the event was cancelled */
	private boolean call(Event event) {
		getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	/**
	 * Carries out one typed line and prints its outcome.
	 * 
	 * @return false once the line says stop
	 */
	public boolean handle(String line) {
		String[] words = line.trim().split("\\s+");
		String first = words[0];
		try {
			if (first.isEmpty()) return true;
			if (first.equals("stop") && words.length == 1) return false;
			if (first.equals("join") && words.length == 2) {
				join(words[1]);
				System.out.println(words[1] + " joined the game");
			}
			else if (first.equals("explode") && words.length == 4) {
				int x = Integer.parseInt(words[1]), y = Integer.parseInt(words[2]), z = Integer.parseInt(words[3]);
				System.out.println(explode(x, y, z) ? "the explosion was cancelled" : "the explosion went off");
			}
			else if (first.equals("console") && words.length >= 2 && words[1].startsWith("/")) {
				command(console, line.substring(line.indexOf('/')));
			}
			else if ((first.equals("quit") || first.equals("op")) && words.length == 2) {
				Player player = online(words[1]);
				if (player != null && first.equals("quit")) {
					quit(player);
					System.out.println(words[1] + " left the game");
				}
				else if (player != null) {
					player.setOp(true);
					System.out.println(words[1] + " is op now");
				}
			}
			else if (words.length >= 2 && words[1].startsWith("/")) {
				Player player = online(first);
				if (player != null) command(player, line.substring(line.indexOf('/')));
			}
			else if (words.length == 6 && words[1].equals("place")) {
				Material type = Material.valueOf(words[2].toUpperCase());
				int x = Integer.parseInt(words[3]), y = Integer.parseInt(words[4]), z = Integer.parseInt(words[5]);
				Player player = online(first);
				if (player != null) {
					System.out.println(first + (place(player, type, x, y, z) ? "'s placing was cancelled" : " placed " + type));
				}
			}
			else if (words.length == 5 && (words[1].equals("click") || words[1].equals("break"))) {
				int x = Integer.parseInt(words[2]), y = Integer.parseInt(words[3]), z = Integer.parseInt(words[4]);
				Player player = online(first);
				if (player != null && words[1].equals("click")) {
					System.out.println(first + (click(player, x, y, z) ? "'s click was cancelled" : " opened the block"));
				}
				else if (player != null) {
					System.out.println(first + (breakBlock(player, x, y, z) ? "'s break was cancelled" : " broke the block"));
				}
			}
			else {
				System.out.println(USAGE);
			}
		}
		catch (IllegalArgumentException e) {
			// an unknown material or a coordinate that is no number
			System.out.println(USAGE);
		}
		return true;
	}

	private Player online(String name) {
		Player player = getPlayer(name);
		if (player == null) System.out.println(name + " is not online");
		return player;
	}

	/** Runs in the server folder: loads plugins/*.jar, then reads actions from standard input until stop. */
	public static void main(String[] args) throws Exception {
		// Log lines go to standard output, in order with the rest, as "[LEVEL] [LOGGER] message".
		System.setErr(System.out);
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
		StandInServer server = new StandInServer();
		server.loadPlugins(new File("plugins"));
		server.enablePlugins();
		System.out.println("Ready: one action a line, stop to end.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.handle(line)) {
		}
		server.disablePlugins();
	}
}
