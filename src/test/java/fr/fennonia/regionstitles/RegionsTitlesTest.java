/*
 * Runs the plugin end to end in the CraftServer from stubs, one fresh server and temporary folder
 * per test. Each test calls start first, since server stays null until then and seen, run and
 * console use it. Output is then read three ways: log messages gathered by a handler on the
 * "Minecraft" logger, title packets recorded on a player's connection, and messages sent to a test
 * CommandSender. Console lines such as "move Steve 0 64 0" or "break Steve 1 65 1 STONE cancelled"
 * fire the events the plugin listens to.
 */
package fr.fennonia.regionstitles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the plugin in the server, on the bundled regions.yml or on one written by the test.
 */
public class RegionsTitlesTest {

	/**
	 * Each test gets an empty root, so a regions.yml written by one test never reaches another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	/**
	 * Held here, as the log manager keeps loggers only while something else does.
	 */
	private static final Logger LOGGER = Logger.getLogger("Minecraft");
	
	private CraftServer server;
	/**
	 * Filled by handler with each record's raw message, before formatting, so assertions compare
	 * the exact text logged.
	 */
	private final List<String> logs = new ArrayList<>();
	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			logs.add(record.getMessage());
		}
		@Override
		public void flush() {
		}
		@Override
		public void close() {
		}
	};
	
	@Before
	public void listenToLogs() {
		// LOGGER is static and shared by all tests, so the handler is added here and removed after
		// each test; otherwise handlers would pile up and every old list would keep growing.
		LOGGER.addHandler(handler);
	}
	
	@After
	public void stopListening() {
		LOGGER.removeHandler(handler);
	}
	
	/**
	 * Writes regions as plugins/RegionsTitles/regions.yml, unless null.
	 */
	private void write(String regions) throws Exception {
		// CraftServer gives a plugin the data folder root/plugins/<name from plugin.yml>, so this
		// path is where the plugin looks.
		File file = new File(folder.getRoot(), "plugins/RegionsTitles/regions.yml");
		// The folder does not exist before the first start, so it is created here.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), regions.getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 * Starts a server with the plugin, on this regions.yml or, when null, on the bundled one.
	 */
	private void start(String regions) throws Exception {
		// Writing before the server starts means the plugin's onEnable already reads the test's
		// file.
		if(regions != null) write(regions);
		server = new CraftServer(folder.getRoot());
		// loadPlugin finds plugin.yml through a class loader over this folder, so the plugin must
		// be built into target/classes first.
		server.loadPlugin(new File("target/classes"));
	}
	
	private static String region(String name, String world, String min, String max, String listeners) {
		// region("a", "world", "0;0;0", "9;9;9", L) gives "  a:\n    world: world\n    min:
		// 0;0;0\n    max: 9;9;9\n    listeners:\n" followed by L. L must already be indented six
		// spaces, as listener's lines are.
		return "  "+name+":\n    world: "+world+"\n    min: "+min+"\n    max: "+max+"\n    listeners:\n"+listeners;
	}
	
	/**
	 * An enabled listener whose title is its name and whose subtitle is "%player% %blocktype%".
	 */
	private static String listener(String name, boolean checkIfCancelled, String permission) {
		// The permission is quoted so that '' stays an empty string in YAML. times 1;2;3 show in
		// every packet as fadeIn;stay;fadeOut, for example TITLE "join" 1;2;3.
		return "      "+name+": {enable: true, checkIfCancelled: "+checkIfCancelled+", permission: '"+permission+"', title: "+name+", subtitle: '%player% %blocktype%', times: 1;2;3}\n";
	}
	
	/**
	 * What the player was shown, oldest first.
	 */
	private List<String> seen(String player) {
		List<String> seen = new ArrayList<>();
		// getPlayer creates a player it does not know, so asking about one who saw nothing gives
		// an empty list.
		for(Object packet : server.getPlayer(player).getHandle().playerConnection.getSent()) seen.add(packet.toString());
		return seen;
	}
	
	private static class Sender implements CommandSender {
		final List<String> messages = new ArrayList<>();
		final boolean admin;
		
		Sender(boolean admin) {
			this.admin = admin;
		}
		
		public String getName() {
			return "Tester";
		}
		
		public void sendMessage(String message) {
			messages.add(message);
		}
		
		public boolean hasPermission(String permission) {
			// A non-admin sender holds no permission at all, which is why run(false, ...) in
			// reloadRereadsRegionsForAdminsOnly expects no reply.
			return admin && permission.equals("regionstitles.admin");
		}
	}
	
	/**
	 * Another plugin, which cancels every block break at the default priority.
	 */
	public static class Protection implements Listener {
		@EventHandler
		public void onBlockBreak(BlockBreakEvent e) {
			e.setCancelled(true);
		}
	}
	
	private List<String> run(boolean admin, String... command) {
		Sender sender = new Sender(admin);
		server.dispatch(sender, command);
		// Holds only the messages sent to this sender during the one dispatch.
		return sender.messages;
	}
	
	@Test
	public void enableCopiesTheBundledRegionsAndLoadsThem() throws Exception {
		start(null);
		assertTrue(new File(folder.getRoot(), "plugins/RegionsTitles/regions.yml").isFile());
		assertTrue(logs.contains("Succefuly loaded region 'spawn' with 4 listeners !"));
	}
	
	@Test
	public void reloadRereadsRegionsForAdminsOnly() throws Exception {
		start(null);
		// The stub server knows only the world "world", so region b in "nether" is refused and a
		// is loaded: one of each.
		write("regions:\n"+region("a", "world", "0;0;0", "9;9;9", listener("join", false, ""))+region("b", "nether", "0;0;0", "9;9;9", listener("join", false, "")));
		assertEquals(Arrays.asList(), run(false, "regionstitles", "reload"));
		assertEquals(Arrays.asList("§6[RegionsTitles] §fTrying to reload regions...", "§a-> 1 regions §f have been loaded !", "§c-> 1 regions §f haven't been loaded !"), run(true, "regionstitles", "reload"));
		// An unclosed flow sequence is not valid YAML, so YamlConfiguration throws
		// InvalidConfigurationException and the reload reports it.
		write("regions: [");
		assertEquals(Arrays.asList("§6[RegionsTitles] §fTrying to reload regions...", "§c-> regions.yml can't be loaded !"), run(true, "regionstitles", "reload"));
	}
	
	@Test
	public void otherwiseTheCommandGivesItsUsage() throws Exception {
		start(null);
		List<String> usage = Arrays.asList("§6[RegionsTitles] §cError too few arguments !", "§a", "§f/regionstitles reload §eReload the regions", "§b", "§ePlugin created by §6quelvar");
		assertEquals(usage, run(true, "regionstitles"));
		assertEquals(usage, run(true, "regionstitles", "help"));
	}
	
	@Test
	public void enteringShowsTheJoinTitleOnce() throws Exception {
		start(null);
		server.console("move Steve 0 64 0");
		// Both points lie inside the bundled spawn region, so the second move stays inside and
		// adds nothing; three packets in all.
		server.console("move Steve 1 64 0");
		assertEquals(Arrays.asList("TITLE \"§6Welcome\" 10;70;20", "SUBTITLE \"§eSteve enters the spawn\" 10;70;20", "TIMES 10;70;20"), seen("Steve"));
	}
	
	@Test
	public void leavingShowsTheLeaveTitle() throws Exception {
		start(null);
		server.console("move Steve 0 64 0");
		server.console("move Steve 0 90 0");
		// The first three packets are the title, subtitle and times shown on entering at 0 64 0.
		assertEquals(Arrays.asList("TITLE \"§6Goodbye\" 10;70;20", "SUBTITLE \"§eSteve leaves the spawn\" 10;70;20", "TIMES 10;70;20"), seen("Steve").subList(3, 6));
	}
	
	@Test
	public void breakingInsideShowsTheBlockBreakTitle() throws Exception {
		start(null);
		// Words 2 to 4 are the block's x, y and z, word 5 its material.
		server.console("break Steve 1 65 1 STONE");
		assertEquals(Arrays.asList("TITLE \"§cBlock broken\" 5;40;10", "SUBTITLE \"§eSteve broke STONE\" 5;40;10", "TIMES 5;40;10"), seen("Steve"));
	}
	
	@Test
	public void placingInsideShowsTheBlockPlaceTitle() throws Exception {
		start(null);
		server.console("place Steve 1 65 1 DIRT");
		assertEquals(Arrays.asList("TITLE \"§aBlock placed\" 5;40;10", "SUBTITLE \"§eSteve placed DIRT\" 5;40;10", "TIMES 5;40;10"), seen("Steve"));
	}
	
	@Test
	public void aGivenPermissionIsNeeded() throws Exception {
		start("regions:\n"+region("r", "world", "0;0;0", "9;9;9", listener("block_place", false, "vip")));
		// Steve lacks vip at first, so the same place shows nothing until perm grants it.
		server.console("place Steve 1 1 1 SAND");
		assertEquals(Arrays.asList(), seen("Steve"));
		server.console("perm Steve vip");
		server.console("place Steve 1 1 1 SAND");
		assertEquals("TITLE \"block_place\" 1;2;3", seen("Steve").get(0));
	}
	
	@Test
	public void checkIfCancelledHidesCancelledEvents() throws Exception {
		start("regions:\n"+region("r", "world", "0;0;0", "9;9;9", listener("block_break", true, "")+listener("block_place", false, "")));
		// The last word "cancelled" fires the event already cancelled. Here block_break checks
		// that and shows nothing, while block_place does not check it and shows its title anyway.
		server.console("break Steve 1 1 1 SAND cancelled");
		assertEquals(Arrays.asList(), seen("Steve"));
		server.console("place Steve 1 1 1 SAND cancelled");
		assertEquals("TITLE \"block_place\" 1;2;3", seen("Steve").get(0));
		Bukkit.getPluginManager().registerEvents(new Protection(), RegionsTitles.getInstance());
		// This break is not cancelled when fired; Protection cancels it during handling.
		server.console("break Steve 1 1 1 SAND");
		assertEquals(3, seen("Steve").size());
	}
	
	@Test
	public void badListenersAreLeftOut() throws Exception {
		// Of the four listeners, join is disabled, quit has only enable, leave has no times, and
		// block_break is complete, so one is loaded. Moving from 1 1 1 to 10 1 1 leaves the
		// region, but no leave listener was loaded.
		start("regions:\n"+region("r", "world", "0;0;0", "9;9;9", listener("join", false, "").replace("enable: true", "enable: false")+"      quit: {enable: true}\n      leave: {enable: true, checkIfCancelled: false, permission: '', title: t, subtitle: s}\n"+listener("block_break", false, "")));
		assertTrue(logs.contains("Succefuly loaded region 'r' with 1 listeners !"));
		server.console("move Steve 1 1 1");
		server.console("move Steve 10 1 1");
		assertEquals(Arrays.asList(), seen("Steve"));
	}
	
	@Test
	public void badRegionsAreRefusedAndCounted() throws Exception {
		String join = listener("join", false, "");
		start("regions:\n"+region("good", "world", "0;0;0", "9;9;9", join)
				+region("unknownWorld", "nether", "0;0;0", "9;9;9", join)
				+region("badMin", "world", "1;2", "9;9;9", join)
				+region("badMax", "world", "0;0;0", "9;9", join)
				+region("noListener", "world", "0;0;0", "9;9;9", "      join: {enable: false, checkIfCancelled: false}\n")
				+"  noWorld:\n    min: 0;0;0\n    max: 9;9;9\n    listeners:\n"+join);
		assertTrue(logs.contains("Can't load region 'badMin' ! min location isn't valid ! It must be: min: x;y;z"));
		assertEquals("§c-> 5 regions §f haven't been loaded !", run(true, "regionstitles", "reload").get(2));
	}
	
	@Test
	public void boundsAreExclusiveAndCornersMayBeSwapped() throws Exception {
		// Corners are given max first. 10 5 5 and then 5 0 5 lie on a bound, so neither enters.
		start("regions:\n"+region("r", "world", "10;10;10", "0;0;0", listener("join", false, "")));
		server.console("move Steve 10 5 5");
		server.console("move Steve 5 0 5");
		// Calling the event directly skips the console, so Steve's location stays 5 0 5. The
		// target is a new World named "nether", which the server does not know.
		Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(server.getPlayer("Steve"), server.getPlayer("Steve").getLocation(), new Location(new World("nether"), 5, 5, 5)));
		assertEquals(Arrays.asList(), seen("Steve"));
		server.console("move Steve 5 5 5");
		// A move has no block, so %blocktype% is left as written in the subtitle.
		assertEquals("SUBTITLE \"Steve %blocktype%\" 1;2;3", seen("Steve").get(1));
	}
}
