/*
 * Drives the CS plug-in through commands, clicks, placings, breaks and explosions, and checks what
 * players are told and what lands in config.yml and regContainers.bin. freshServer runs before
 * every test, so no config or lock carries over from an earlier test, and alice and bob join only
 * after enabling, so their join goes through the plug-in. The helpers read state back: locked asks
 * the plug-in's own registry, while last, assertTold and owner compare a player's newest message
 * with the text MSG gives for a key. Tests that restart disable the plug-ins first and then load
 * again from the same folder, which is how the file round trip is checked.
 */
package com.ralnofen.CS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnofen.CS.lang.CMSG;
import com.ralnofen.CS.lang.Language;
import com.ralnofen.CS.lang.MSG;
import com.ralnofen.CS.lang.PMSG;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * Each test starts the stand-in server in a fresh plugins/CS folder, loads the plug-in from the test class path
 * as the server loads a jar, and acts as players.
 */
public class CSTest {
	private static final File FOLDER = new File("plugins/CS");

	private StandInServer server;
	private CS cs;
	private Player alice, bob;

	@Before
	public void freshServer() throws Exception {
		// Only files directly inside the folder are deleted; File.delete on the folder itself does
		// nothing unless it is empty by then.
		for (File file : FOLDER.exists() ? FOLDER.listFiles() : new File[0]) {
			file.delete();
		}
		FOLDER.delete();
		startServer();
		alice = server.join("alice");
		bob = server.join("bob");
	}

	private void startServer() throws Exception {
		server = new StandInServer();
		// The cast holds only while the plugin.yml found on the test class path names CS as its
		// main class.
		cs = (CS) server.load(getClass().getClassLoader());
		server.enablePlugins();
	}

	private Player op(String name) {
		Player op = server.join(name);
		op.setOp(true);
		return op;
	}

	private Block block(int x, int y, int z) {
		return server.getWorld("world").getBlockAt(x, y, z);
	}

	/** A chest that stood there before, placed by nobody. */
	private void chest(int x, int y, int z) {
		block(x, y, z).setType(Material.CHEST);
	}

	private boolean locked(int x, int y, int z) {
		// Locked means registered in the plug-in's container file, whatever the block's type is
		// now.
		return cs.containerFile.isRegistered(block(x, y, z));
	}

	private static String last(Player player) {
		// Throws IndexOutOfBoundsException for a player who has not been sent anything yet.
		return player.getMessages().get(player.getMessages().size() - 1);
	}

	private static void assertTold(Player player, PMSG key) {
		assertEquals(MSG.getString(key), last(player));
	}

	private static String owner(String name) {
		// Builds the exact text a player gets when asking about a block locked by that name, so
		// tests can compare whole messages.
		return String.format(MSG.getString(PMSG.SUCCESS_INFO_LOCKED), name);
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(FOLDER, name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void enableWritesTheDefaultConfigAndReadsIt() throws Exception {
		// After enable the default config has been copied in, and with it chests count as lockable
		// and German is the language.
		assertTrue(read("config.yml").contains("lockableBlocks"));
		chest(0, 64, 0);
		assertTrue(cs.isLockableBlock(block(0, 64, 0)));
		assertEquals(Language.de, CS.language);

		server.disablePlugins();
		// By the Material ids, the list names air, stone, an id with no material and diamond; the
		// asserts below expect only stone to be lockable, and chests no longer, since they are
		// left out.
		Files.write(new File(FOLDER, "config.yml").toPath(), "lang: en\nlockableBlocks: [0, 1, 999, 264]\n".getBytes());
		startServer();
		// Block 5,5,5 is still air here, id 0 is listed, and it still does not count.
		assertFalse(cs.isLockableBlock(block(5, 5, 5)));
		block(5, 5, 6).setType(Material.DIAMOND);
		assertFalse(cs.isLockableBlock(block(5, 5, 6)));
		block(5, 5, 5).setType(Material.STONE);
		assertTrue(cs.isLockableBlock(block(5, 5, 5)));
		chest(0, 64, 0);
		assertFalse(cs.isLockableBlock(block(0, 64, 0)));

		Player carol = server.join("carol");
		// With lang: en a newly joined player's autolock notice ends in the English text.
		String english = ResourceBundle.getBundle("com.ralnofen.CS.lang.messagesEN").getString("info.autolock.showTrue");
		assertTrue(last(carol).endsWith(" " + english));
	}

	@Test
	public void joinSavesAutolockingAndQuitDropsThePlayer() throws Exception {
		assertTold(alice, PMSG.INFO_AUTOLOCK_TRUE);
		// Joining stores the player's autolock flag in config.yml under their name.
		assertTrue(read("config.yml").contains("alice: true"));
		assertNotNull(cs.getCSPlayer("alice"));
		server.quit(alice);
		// Quitting removes the player's entry.
		assertNull(cs.getCSPlayer("alice"));

		// a player who is online before the plug-in is enabled gets no join event
		server.disablePlugins();
		server = new StandInServer();
		server.join("carol");
		cs = (CS) server.load(getClass().getClassLoader());
		server.enablePlugins();
		assertNotNull(cs.getCSPlayer("carol"));
	}

	@Test
	public void lockThenClickRegistersTheChest() throws Exception {
		chest(0, 64, 0);
		// A second plain /lock does not switch the pending lock off; it only reports that the
		// player is already in that state.
		server.command(alice, "/lock");
		assertTold(alice, PMSG.USAGE_RIGHTCLICK_TO_LOCK);
		server.command(alice, "/lock");
		assertTold(alice, PMSG.ERROR_SWITCHING_STATE_ALLREADY_IN_STATE_LOCK);
		// As the asserts read it, click, place and breakBlock return true when the action was
		// cancelled: here the locking click, a refused stranger, while owner and op open the
		// chest.
		assertTrue(server.click(alice, 0, 64, 0));
		assertTold(alice, PMSG.SUCCESS_LOCK);
		// One line per lock, coordinates as doubles, then the world name and, after the equals
		// sign, the owner.
		assertEquals("0.0;64.0;0.0;world=alice", read("regContainers.bin").trim());

		assertTrue(server.click(bob, 0, 64, 0));
		assertTold(bob, PMSG.ERROR_OPEN_LOCKED);
		Player op = op("op1");
		assertFalse(server.click(op, 0, 64, 0));
		assertEquals(owner("alice"), last(op));
		assertFalse(server.click(alice, 0, 64, 0));

		server.command(bob, "/lock");
		assertTrue(server.click(bob, 0, 64, 0));
		// A lock attempt by someone else leaves the first owner in place.
		assertTold(bob, PMSG.ERROR_LOCK_ALLREADY_LOCKED);
		assertEquals("alice", cs.containerFile.getOwner(block(0, 64, 0)));
	}

	@Test
	public void bothHalvesOfADoubleChestGoTogether() {
		chest(0, 64, 0);
		chest(0, 64, 1);
		server.command(alice, "/lock");
		server.click(alice, 0, 64, 0);
		// Locking one half also registers the other, and unlocking from the other half frees both.
		assertTrue(locked(0, 64, 0) && locked(0, 64, 1));
		server.command(alice, "/unlock");
		server.click(alice, 0, 64, 1);
		assertTold(alice, PMSG.SUCCESS_UNLOCK);
		assertFalse(locked(0, 64, 0) || locked(0, 64, 1));
	}

	@Test
	public void lockLongLocksUntilSwitchedOff() {
		chest(0, 64, 0);
		chest(0, 64, 5);
		chest(0, 64, 10);
		server.command(alice, "/lock long");
		assertTold(alice, PMSG.USAGE_RIGHTCLICK_TO_LOCK);
		server.click(alice, 0, 64, 0);
		server.click(alice, 0, 64, 5);
		assertTrue(locked(0, 64, 0) && locked(0, 64, 5));
		// The long argument is matched without regard to case, and a second /lock long switches
		// the mode off, so the later click opens normally.
		server.command(alice, "/lock LONG");
		assertTold(alice, PMSG.SUCCESS_SWITCHING_STATE_LONG_LOCKING_OFF);
		assertFalse(server.click(alice, 0, 64, 10));
		assertFalse(locked(0, 64, 10));
	}

	@Test
	public void lockAutoTogglesAndIsSaved() throws Exception {
		server.command(alice, "/lock auto");
		assertTold(alice, PMSG.INFO_AUTOLOCK_FALSE);
		assertTrue(read("config.yml").contains("alice: false"));
		// With autolock off, a placed chest is not refused and not locked.
		assertFalse(server.place(alice, Material.CHEST, 0, 64, 0));
		assertFalse(locked(0, 64, 0));
		server.command(alice, "/lock auto");
		assertTold(alice, PMSG.INFO_AUTOLOCK_TRUE);
		assertTrue(read("config.yml").contains("alice: true"));
	}

	@Test
	public void unlockFreesOnlyForTheOwnerOrAnOp() {
		server.place(alice, Material.CHEST, 0, 64, 0);
		server.command(bob, "/unlock");
		// /unlock by someone who does not own the block is refused like opening, and the lock
		// stays.
		assertTrue(server.click(bob, 0, 64, 0));
		assertTold(bob, PMSG.ERROR_OPEN_LOCKED);
		assertTrue(locked(0, 64, 0));

		Player op = op("op1");
		server.command(op, "/unlock");
		server.click(op, 0, 64, 0);
		// The op is first told the owner, so that message is not the last one, then the block is
		// freed.
		assertTrue(op.getMessages().contains(owner("alice")));
		assertTold(op, PMSG.SUCCESS_UNLOCK);
		assertFalse(locked(0, 64, 0));
		server.command(op, "/unlock");
		server.click(op, 0, 64, 0);
		// Unlocking a free block reports that it is not locked.
		assertTold(op, PMSG.ERROR_INFO_NOT_LOCKED);

		server.place(alice, Material.FURNACE, 5, 64, 0);
		server.place(alice, Material.HOPPER, 9, 64, 0);
		server.command(alice, "/unlock long");
		assertTold(alice, PMSG.USAGE_RIGHTCLICK_TO_UNLOCK);
		server.click(alice, 5, 64, 0);
		server.click(alice, 9, 64, 0);
		assertFalse(locked(5, 64, 0) || locked(9, 64, 0));
		// Like /lock long, a second /unlock long ends the mode.
		server.command(alice, "/unlock long");
		assertTold(alice, PMSG.SUCCESS_SWITCHING_STATE_LONG_UNLOCKING_OFF);
	}

	@Test
	public void infoNamesTheOwner() {
		server.place(alice, Material.CHEST, 0, 64, 0);
		chest(5, 64, 0);
		server.command(bob, "/info");
		assertTrue(server.click(bob, 0, 64, 0));
		assertEquals(owner("alice"), last(bob));
		// In /info long mode every click reports, for free and locked blocks alike, until the mode
		// is switched off.
		server.command(bob, "/info long");
		server.click(bob, 5, 64, 0);
		assertTold(bob, PMSG.ERROR_INFO_NOT_LOCKED);
		server.click(bob, 0, 64, 0);
		assertEquals(owner("alice"), last(bob));
		server.command(bob, "/info long");
		assertTold(bob, PMSG.SUCCESS_SWITCHING_STATE_LONG_INFO_OFF);
	}

	@Test
	public void cancelActionDropsThePendingLock() {
		chest(0, 64, 0);
		server.command(alice, "/lock");
		server.command(alice, "/cancelaction");
		assertTold(alice, PMSG.INFO_CANCEL_ACTION);
		// After /cancelaction the armed lock is gone, so the click opens the chest and locks
		// nothing.
		assertFalse(server.click(alice, 0, 64, 0));
		assertFalse(locked(0, 64, 0));
	}

	@Test
	public void placingBesideAChestFollowsItsOwner() {
		assertFalse(server.place(alice, Material.CHEST, 0, 64, 0));
		assertTrue(locked(0, 64, 0));
		assertTold(alice, PMSG.SUCCESS_LOCK);

		// A chest placed by bob beside alice's locked one is refused and taken out of the world
		// again.
		assertTrue(server.place(bob, Material.CHEST, 1, 64, 0));
		assertEquals(Material.AIR, block(1, 64, 0).getType());
		assertFalse(locked(1, 64, 0));

		server.command(alice, "/lock auto");
		// Alice's autolock is off now, yet a chest beside her locked one is still locked.
		assertFalse(server.place(alice, Material.CHEST, 0, 64, 1));
		assertTrue(locked(0, 64, 1));

		chest(10, 64, 0);
		// Placing beside a chest that nobody placed locks both halves.
		assertFalse(server.place(bob, Material.CHEST, 11, 64, 0));
		assertTrue(locked(10, 64, 0) && locked(11, 64, 0));

		// Once another listener cancels the placing, the plug-in must not lock the block.
		server.getPluginManager().registerEvents(new Refuser(), cs);
		assertTrue(server.place(bob, Material.CHEST, 20, 64, 0));
		assertFalse(locked(20, 64, 0));
	}

	/** Another plug-in that refuses every placing, as a region protection does. */
	public static class Refuser implements Listener {
		@EventHandler
		public void onBlockPlace(BlockPlaceEvent e) {
			e.setCancelled(true);
		}
	}

	@Test
	public void onlyTheOwnerBreaksALockedBlock() {
		server.place(alice, Material.CHEST, 0, 64, 0);
		// Breaking by someone else is refused with the same message as opening.
		assertTrue(server.breakBlock(bob, 0, 64, 0));
		assertTold(bob, PMSG.ERROR_OPEN_LOCKED);
		assertTrue(locked(0, 64, 0));
		// The owner's break goes through and removes the lock.
		assertFalse(server.breakBlock(alice, 0, 64, 0));
		assertTold(alice, PMSG.SUCCESS_UNLOCK);
		assertFalse(locked(0, 64, 0));
	}

	@Test
	public void explosionsSpareLockedBlocks() {
		server.place(alice, Material.CHEST, 0, 64, 0);
		block(1, 64, 0).setType(Material.STONE);
		// The locked chest within the blast survives it.
		assertTrue(server.explode(1, 64, 0));
		assertEquals(Material.CHEST, block(0, 64, 0).getType());

		// With no locked block in reach the explosion proceeds, and the stone beside is destroyed.
		assertFalse(server.explode(2, 64, 0));
		assertEquals(Material.AIR, block(1, 64, 0).getType());
	}

	@Test
	public void theConsoleCannotLock() {
		final List<String> logged = new ArrayList<String>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// The plug-in logs through the logger named after its plugin.yml name; the handler is
		// removed in finally so it cannot collect from later tests.
		Logger.getLogger("CS").addHandler(handler);
		try {
			server.command(new ConsoleCommandSender(), "/lock");
		}
		finally {
			Logger.getLogger("CS").removeHandler(handler);
		}
		// The console is not told through sendMessage; the refusal is expected as the first log
		// record.
		assertEquals(MSG.getString(CMSG.ERROR_FOR_PLAYERS_ONLY), logged.get(0));
	}

	@Test
	public void locksOutliveARestart() throws Exception {
		// The file is written on enable even when nothing has been locked yet.
		assertTrue(new File(FOLDER, "regContainers.bin").exists());
		server.place(alice, Material.CHEST, 0, 64, 0);
		server.disablePlugins();
		// a line without "=" is skipped, and so is one of a world that is not loaded
		Files.write(new File(FOLDER, "regContainers.bin").toPath(), "no owner\n1.0;64.0;1.0;nether=bob\n".getBytes(),
				StandardOpenOption.APPEND);

		server = new StandInServer();
		cs = (CS) server.load(getClass().getClassLoader());
		// Broken is added before enabling so that it is enabled after CS and fails, and the
		// asserts below expect CS to work on regardless.
		server.getPluginManager().addPlugin(new Broken());
		server.enablePlugins();
		assertTrue(locked(0, 64, 0));
		// Bob's break is refused, so the lock came back from the file.
		assertTrue(server.breakBlock(server.join("bob"), 0, 64, 0));
		server.place(server.join("carol"), Material.CHEST, 5, 64, 0);
		// New locks are still written after a reload that skipped bad lines.
		assertTrue(read("regContainers.bin").contains("world=carol"));
	}

	/** Another plug-in, enabled after this one, that fails to enable and stays disabled. */
	public static class Broken extends JavaPlugin {
		@Override
		public void onEnable() {
			// JavaPlugin marks the plug-in enabled before calling onEnable, so this flips it back
			// and runs onDisable.
			setEnabled(false);
		}
	}
}
