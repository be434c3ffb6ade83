// Stand-in for the Bukkit API: the server that runs the plugins.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;

public interface Server {

	PluginManager getPluginManager();

	Logger getLogger();

	/**
	 * Returns null when no loaded world has this name.
	 */
	World getWorld(String name);
}
