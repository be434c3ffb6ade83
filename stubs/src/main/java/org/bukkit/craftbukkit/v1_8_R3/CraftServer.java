// Stand-in for the server: one world named "world", the plugin it loads, its players, and a console that drives them.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {

	private final File folder;
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, CraftPlayer> players = new HashMap<>();

	/**
	 * The console has every permission and prints what it is sent.
	 */
	private final CommandSender console = new CommandSender() {
		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public void sendMessage(String message) {
			System.out.println("CONSOLE: " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/**
	 * A server run in folder: plugins get their data folder in folder/plugins.
	 */
	public CraftServer(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	@Override
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	/**
	 * Loads a plugin jar, or a folder of its classes, as a server does: reads its plugin.yml,
	 * creates its main class, gives it plugins/name/ and the commands plugin.yml declares, and
	 * enables it.
	 */
	public JavaPlugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
		Map<?, ?> description;
		try(InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		Map<String, PluginCommand> pluginCommands = new HashMap<>();
		Map<?, ?> declared = (Map<?, ?>) description.get("commands");
		if(declared != null) {
			for(Object command : declared.keySet()) pluginCommands.put(command.toString().toLowerCase(), new PluginCommand());
		}
		commands.putAll(pluginCommands);
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + description.get("name")), pluginCommands);
		getLogger().info("Enabling " + description.get("name") + " v" + description.get("version"));
		plugin.onEnable();
		return plugin;
	}

	/**
	 * The player with this name, created at 0 0 0 in world with no permission the first time.
	 */
	public CraftPlayer getPlayer(String name) {
		return players.computeIfAbsent(name, n -> new CraftPlayer(n, new Location(world, 0, 0, 0)));
	}

	/**
	 * Runs words[0] as a command of sender with the other words as its arguments.
	 */
	public void dispatch(CommandSender sender, String... words) {
		PluginCommand command = commands.get(words[0].toLowerCase());
		if(command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return;
		}
		command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * Runs one console line: move, break, place, perm and cmd act for a player (a last word
	 * "cancelled" fires the event already cancelled); any other line is a command of the console.
	 */
	public void console(String line) {
		String[] words = line.trim().split("\\s+");
		if(words[0].isEmpty()) return;
		boolean cancelled = words[words.length - 1].equalsIgnoreCase("cancelled");
		switch(words[0].toLowerCase()) {
		case "move": {
			CraftPlayer player = getPlayer(words[1]);
			PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), location(words));
			event.setCancelled(cancelled);
			pluginManager.callEvent(event);
			if(!event.isCancelled()) player.setLocation(event.getTo());
			break;
		}
		case "break":
		case "place": {
			Block block = new Block(location(words), Material.valueOf(words[5].toUpperCase()));
			Event event = words[0].equalsIgnoreCase("break") ? new BlockBreakEvent(block, getPlayer(words[1])) : new BlockPlaceEvent(block, getPlayer(words[1]));
			event.setCancelled(cancelled);
			pluginManager.callEvent(event);
			break;
		}
		case "perm":
			getPlayer(words[1]).addPermission(words[2]);
			break;
		case "cmd":
			dispatch(getPlayer(words[1]), Arrays.copyOfRange(words, 2, words.length));
			break;
		default:
			dispatch(console, words);
		}
	}

	/**
	 * The point given by words 2, 3 and 4 of a console line, in world.
	 */
	private Location location(String[] words) {
		return new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
	}

	/**
	 * Runs the server in the current folder with the plugin jar given, reading console lines from
	 * standard input until it ends.
	 */
	public static void main(String[] args) throws Exception {
		if(args.length != 1) {
			System.err.println("Usage: java -jar server.jar <plugin jar>");
			System.exit(2);
		}
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
		CraftServer server = new CraftServer(new File("."));
		server.loadPlugin(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;) {
			try {
				server.console(line);
			} catch(RuntimeException e) {
				System.out.println("Can't run '" + line + "': " + e);
			}
		}
	}
}
