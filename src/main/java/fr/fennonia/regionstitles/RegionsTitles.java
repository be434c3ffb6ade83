/*
 * Plugin entry point: on enable it stores the static instance, loads regions through a new
 * RegionsManager, then registers the reload command and the event listeners, which reach the
 * manager through getInstance().
 */
package fr.fennonia.regionstitles;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class RegionsTitles extends JavaPlugin {

	private static RegionsTitles instance;
	/**
	 * Package-private so the listeners and the command can read it directly.
	 */
	RegionsManager regionsManager;
	
	public void onEnable() {
		instance = this;
		
		regionsManager = new RegionsManager(this);
		regionsManager.reloadRegions();
		
		getCommand("regionstitles").setExecutor(new RegionsTitlesCommand());
		
		Bukkit.getPluginManager().registerEvents(new RegionsListeners(), instance);
	}
	
	public static RegionsTitles getInstance() {
		return instance;
	}
	
	public void log(String msg) {
		Bukkit.getLogger().info(msg);
	}
	
	public void error(String msg) {
		Bukkit.getLogger().log(Level.SEVERE, msg);
	}
}
