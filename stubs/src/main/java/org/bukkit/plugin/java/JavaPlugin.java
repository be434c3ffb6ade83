// Stand-in for the Bukkit API: the main class of a plugin, set up by the server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {

	private File dataFolder;
	private Map<String, PluginCommand> commands;

	/**
	 * Called by the server before onEnable, with the plugin's folder and the commands its
	 * plugin.yml declares.
	 */
	public final void init(File dataFolder, Map<String, PluginCommand> commands) {
		this.dataFolder = dataFolder;
		this.commands = commands;
	}

	public void onEnable() {
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * Returns null when plugin.yml declares no command with this name.
	 */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/**
	 * Copies a file of the plugin's jar into its data folder; an existing file is kept unless
	 * replace.
	 */
	public void saveResource(String name, boolean replace) {
		File file = new File(dataFolder, name);
		if(file.exists() && !replace) return;
		try(InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
			if(in == null) throw new IllegalArgumentException("The plugin holds no resource " + name);
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
