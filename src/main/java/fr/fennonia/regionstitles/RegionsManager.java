/*
 * Loads regions and their title listeners from regions.yml, and sends titles to players through
 * reflection on server internals. reloadRegions rebuilds regionsList in place, and the event
 * listeners and the reload command read that list. A region is added only after its world, min and
 * max have been checked and it has at least one valid, enabled listener. isInRegion tests a
 * location against a region's bounds, while sendTitle builds title packets through getNMSClass and
 * hands them to sendPacket. VERSION is set once in the constructor; it is the package segment that
 * getNMSClass puts into every internal class name.
 */
package fr.fennonia.regionstitles;

import fr.fennonia.regionstitles.regions.Region;
import fr.fennonia.regionstitles.regions.RegionListener;
import fr.fennonia.regionstitles.regions.RegionListenerType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class RegionsManager {
	
	/**
	 * The owning plugin, which supplies the data folder, the bundled regions.yml resource and the
	 * log and error methods.
	 */
	private RegionsTitles instance;
	private File regionsFile;
	private FileConfiguration regions;
	/**
	 * The same list object lasts for the manager's life: reloadRegions clears and refills it
	 * rather than replacing it, so any reference returned by getRegionsList stays current.
	 */
	private ArrayList<Region> regionsList;
	private String VERSION;
	
	public RegionsManager(RegionsTitles instance) {
		this.instance = instance;
		// The fourth dot-separated segment of the server implementation's package name; for a
		// package named a.b.c.d it is d. A package name with fewer than four segments throws here.
		VERSION = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
		regionsList = new ArrayList<Region>();
	}
	
	/**
	 * The old list is emptied before the file is read, so a failed load leaves no regions active.
	 * Returns two chat lines for the sender: slot 0 holds the loaded count and slot 1 the failed
	 * count, or null when nothing failed. Only a region's own checks add to the failed count; a
	 * listener error counts only if it leaves the region with no listeners.
	 */
	public String[] reloadRegions() {
		
		//Clear old regions
		if(regionsList.size() > 0) regionsList.clear();
		
		//Load regions config
		regionsFile = new File(instance.getDataFolder(), "regions.yml");
		// On the first run the bundled default regions.yml is copied into the data folder; an
		// existing file is never overwritten.
		if(!regionsFile.exists()) {
			regionsFile.getParentFile().mkdirs();
			instance.saveResource("regions.yml", false);
		}
		
		regions = new YamlConfiguration();
		try {
			regions.load(regionsFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		
		//Load regions
		ConfigurationSection regionsSection = regions.getConfigurationSection("regions");
		// A file that can't be read or parsed has no regions section either.
		if(regionsSection == null) {
			instance.error("Can't load regions ! regions.yml has no valid regions section !");
			// The second slot is null, so the command prints only this line.
			return new String[]{ChatColor.RED+"-> regions.yml can't be loaded !", null};
		}
		// Incremented once per region that isn't loaded.
		int errors = 0;
		
		for(String region : regionsSection.getKeys(false)) {
			Bukkit.getLogger().info("Loading region: "+region);
			HashMap<String, String> regionvalues = new HashMap<>();
			HashMap<RegionListenerType, RegionListener> listeners = new HashMap<>();
			
			ConfigurationSection regionSection = regionsSection.getConfigurationSection(region);
			 
			 // The keys world, min, max and listeners are matched case-insensitively; any other
			 // key at this level is ignored.
			 for(String key : regionSection.getKeys(false)) {
				 //If it's an region value
				 if(key.equalsIgnoreCase("world") || key.equalsIgnoreCase("min") || key.equalsIgnoreCase("max"))
					 regionvalues.put(key, regionSection.getString(key));
				 
				 //Listener manager
				 if(key.equalsIgnoreCase("listeners")) {
					 ConfigurationSection listenerssection = regionSection.getConfigurationSection("listeners");
					 for(String listenerconfig : listenerssection.getKeys(false)) { //For each listener in config
						 
						 // Listener names are resolved by RegionListenerType.getById. An unknown
						 // name only logs an error, and the region's other listeners still load.
						 if(RegionListenerType.getById(listenerconfig) == null) { //If can' find any Listener with this name
							 instance.error("Can't load Listener '"+listenerconfig+"' in region '"+region+"' !"+listenerconfig+" isn't an valid Listener name !");
						 } else {
							 
							 
							 RegionListenerType listenertype = RegionListenerType.getById(listenerconfig);
							 
							 //Listener config saver
							 ConfigurationSection listenerssect = listenerssection.getConfigurationSection(listenerconfig);
							 HashMap<String, Object> listenersconfigs = new HashMap<>();
							 
							 //For each listener config
							 for(String listenerkey : listenerssect.getKeys(false)) {
								 
								 // enable and checkIfCancelled are stored as booleans and every
								 // other key as a string, which is why the casts below differ.
								 if(listenerkey.equalsIgnoreCase("enable") || listenerkey.equalsIgnoreCase("checkIfCancelled")) listenersconfigs.put(listenerkey, listenerssect.getBoolean(listenerkey));
								 else listenersconfigs.put(listenerkey, listenerssect.getString(listenerkey));
							 }
							 
							 // Keys are checked in a fixed order: enable, checkIfCancelled,
							 // permission, title, subtitle, then times. Only the first missing key
							 // is reported, and the listener is skipped.
							 if(!listenersconfigs.containsKey("enable")) {
								 instance.error("Can't load Listener '"+listenerconfig+"' in region '"+region+"' ! enable is not défined !");
							 } else {
								
								 if(!listenersconfigs.containsKey("checkIfCancelled")) {
									 instance.error("Can't load Listener '"+listenerconfig+"' in region '"+region+"' ! checkIfCancelled is not défined !");
								 } else {
									 // A disabled listener is logged and left out of the map, so a
									 // region whose listeners are all disabled fails the
									 // no-listeners check below.
									 if(((Boolean) listenersconfigs.get("enable"))) {
										 
										 if(!listenersconfigs.containsKey("permission")) {
											 instance.error("Can't load Listener '"+listenerconfig+"' in region '"+region+"' ! permission is not défined !");
										 } else {
											 
											 if(!listenersconfigs.containsKey("title")) {
												 instance.error("Can't load Listener '"+listenerconfig+"' in region '"+region+"' ! title is not défined !");
											 } else {
												 
												 if(!listenersconfigs.containsKey("subtitle")) {
													 instance.error("Can't load Listener '"+listenerconfig+"' in region '"+region+"' ! subtitle is not défined !");
												 } else {
													 
													 if(!listenersconfigs.containsKey("times")) {
														 instance.error("Can't load Listener '"+listenerconfig+"' in region '"+region+"' ! times is not défined !");
													 } else {
														 
														 int[] times = new int[3];
														 // Example: "10;70;20" gives {10, 70, 20} as fadeIn,
														 // stay, fadeOut. A part with spaces or a non-integer
														 // value makes Integer.parseInt throw, and the
														 // listener is dropped.
														 String[] timessplit = ((String) listenersconfigs.get("times")).split(";");
														 boolean validtimes = true;
														 
														 if(timessplit.length != 3) {
															 instance.error("Can't load Listener '"+listenerconfig+"' in region '"+region+"' ! times is not valid ! It must be: times: fadeIn;stay;fadeOut");
														 } else {
															 // All three parts are tried even after one fails, so
															 // each bad value gets its own error line.
															 for(int i=0;i<=2;i++) {
																 try {
																	 times[i] = Integer.parseInt(timessplit[i]);
																 } catch(Exception e) {
																	 instance.error("Can't load Listener '"+listenerconfig+"' in region '"+region+"' ! Time with value '"+timessplit[i]+"' is not a valid whole integer !");
																	 validtimes = false;
																 }
															 }
															 
															 // Listeners are keyed by type, so a region holds at
															 // most one listener of each type.
															 if(validtimes) listeners.put(listenertype, new RegionListener(
																	 ((Boolean) listenersconfigs.get("enable")),
																	 ((Boolean) listenersconfigs.get("checkIfCancelled")),
																	 ((String) listenersconfigs.get("permission")),
																	 ((String) listenersconfigs.get("title")),
																	 ((String) listenersconfigs.get("subtitle")),
																	 times));
														 }
													 }
												 }
											 }
										 }
									 } else {
										 instance.log("Listener '"+listenerconfig+"' is disabled !");
									 }
								 }
							 }
						 }
					 }
				 }
			 }
			 
			 //Verify region config
			 if(!regionvalues.containsKey("world")) {
				 // Region checks also stop at the first failure, and every path that rejects a
				 // region adds exactly one to errors.
				 instance.error("Can't load region '"+region+"' ! world is not defined !");
				 errors++;
			 } else {
				 
				 if(!regionvalues.containsKey("min")) {
					 instance.error("Can't load region '"+region+"' ! min is not defined !");
					 errors++;
				 } else {
					 
					 if(!regionvalues.containsKey("max")) {
						 instance.error("Can't load region '"+region+"' ! max is not defined !");
						 errors++;
					 } else {
						 
						 if(listeners.isEmpty()) {
							 instance.error("Can't load region '"+region+"' ! No listeners are defined !");
							 errors++;
						 } else {
							 
							 // The world must already be loaded on the server when regions are
							 // read, since Bukkit.getWorld returns null otherwise.
							 if(Bukkit.getWorld(regionvalues.get("world")) == null) {
								 instance.error("Can't load region '"+region+"' ! World with name '"+regionvalues.get("world")+"' doesn't exist !");
								 errors++;
							 } else {
								 World world = Bukkit.getWorld(regionvalues.get("world"));
								 
								 // Parsed as "x;y;z" doubles, e.g. "100;64;-20"; a region with an
								 // unparsable part is not loaded.
								 String[] max = regionvalues.get("max").split(";");
								 if(max.length != 3) {
									 instance.error("Can't load region '"+region+"' ! max location isn't valid ! It must be: max: x;y;z");
									 errors++;
								 } else {
									 
									 double[] maxloc = new double[3];
									 boolean validloc = true;
									 // A bad max part only sets validloc; parsing then goes on
									 // into min, so bad values in both points are all reported
									 // before the single increment below.
									 for(int i=0;i<=2;i++) {
										 try {
											 maxloc[i] = Double.parseDouble(max[i]);
										 } catch(Exception ee) {
											 instance.error("Can't load region '"+region+"' ! Max location point with value '"+max[i]+"' isn't valid ! It must be a integer");
											 validloc = false;
										 }
									 }

									 String[] min = regionvalues.get("min").split(";");
									 if(min.length != 3) {
										 instance.error("Can't load region '"+region+"' ! min location isn't valid ! It must be: min: x;y;z");
										 errors++;
									 } else {

										 double[] minloc = new double[3];
										 for(int i=0;i<=2;i++) {
											 try {
												 minloc[i] = Double.parseDouble(min[i]);
											 } catch(Exception ee) {
												 instance.error("Can't load region '"+region+"' ! Min location point with value '"+min[i]+"' isn't valid ! It must be a integer");
												 validloc = false;
											 }
										 }
										 if(!validloc) {
											 errors++;
										 } else {
											 // max is passed before min to the Region constructor.
											 // The coordinates are doubles, so fractional bounds
											 // are kept.
											 Region re = new Region(world, new Location(world, maxloc[0], maxloc[1], maxloc[2]), new Location(world, minloc[0], minloc[1], minloc[2]), listeners);
											 getRegionsList().add(re);
											 instance.log("Succefuly loaded region '"+region+"' with "+listeners.size()+" listeners !");
										 }
										 
									 }
								 }

							 }
						 }
					 }
				 }
			 }
		}
		
		// This log line embeds a section-sign colour code directly, while the chat lines use
		// ChatColor.
		instance.log(getRegionsList().size()+" regions have been loaded ! §c"+errors+" regions haven't been loaded !");
		String[] toload = new String[2];
		toload[0] = ChatColor.GREEN+"-> "+getRegionsList().size()+" regions "+ChatColor.WHITE+" have been loaded !";
		// Left null when every region loaded; the command skips null lines.
		if(errors > 0) toload[1] = ChatColor.RED+"-> "+errors+" regions "+ChatColor.WHITE+" haven't been loaded !";
		return toload;
	}
	
	
	/**
	 * Returns the live list, not a copy, and the event listeners iterate it directly.
	 */
	public ArrayList<Region> getRegionsList() {
		return this.regionsList;
	}
	
	/**
	 * The location must be in the region's world. Bounds are exclusive on every axis: with minX 0
	 * and maxX 10, x = 0 and x = 10 are outside and x = 5 is inside.
	 */
	public boolean isInRegion(Region region, Location playerloc) {
			// The world is compared first, so with short-circuit evaluation a location in another
			// world is rejected before any coordinate is compared.
			if(region.getWorld().equals(playerloc.getWorld()) && region.getMinX() < playerloc.getX() && playerloc.getX() < region.getMaxX()) {
				if(region.getMinY() < playerloc.getY() && playerloc.getY() < region.getMaxY()) {
					if(region.getMinZ() < playerloc.getZ() && playerloc.getZ() < region.getMaxZ()) {
						return true;
					}
				}
			}
		return false;
	}
	
	

	/**
	 * Builds three packets with the same constructor: the title and subtitle packets carry their
	 * text component, and the times packet carries a null one. Each text is embedded in a JSON
	 * object with backslashes escaped first and then double quotes, so the backslashes added for
	 * quotes aren't doubled; for example, say "hi" becomes {"text":"say \"hi\""}. Any failure
	 * while building the packets is printed, and none of them is sent.
	 */
	public void sendTitle(Player p, String title, String subtitle, int fadeIn, int stay, int fadeOut){
        try {
            Object titleAction;
            Object chatTitle;
            Class<?> ichatBaseComponentClass = getNMSClass("IChatBaseComponent");
            Class<?> packetTitle = getNMSClass("PacketPlayOutTitle");
            // Static JSON-to-component method of the nested chat serializer
            Method serialize = ichatBaseComponentClass.getDeclaredClasses()[0].getMethod("a", String.class);
            // The packet class's first nested class supplies the TITLE, SUBTITLE and TIMES
            // constants and is also the type of the constructor's first parameter.
            Field field_title = packetTitle.getDeclaredClasses()[0].getField("TITLE");
            titleAction = field_title.get(null);
            chatTitle = serialize.invoke(null, "{\"text\":\"" + title.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
            Field field_subtitle = packetTitle.getDeclaredClasses()[0].getField("SUBTITLE");
            Object subtitleAction = field_subtitle.get(null);
            Object chatSubtitle = serialize.invoke(null, "{\"text\":\"" + subtitle.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
            Field field_times = packetTitle.getDeclaredClasses()[0].getField("TIMES");
            Object timesAction = field_times.get(null);
            Constructor<?> titleConstructor = packetTitle.getConstructor(packetTitle.getDeclaredClasses()[0], ichatBaseComponentClass, Integer.TYPE, Integer.TYPE, Integer.TYPE);
            Object timesPacket = titleConstructor.newInstance(timesAction, null, fadeIn, stay, fadeOut);
            Object titlePacket = titleConstructor.newInstance(titleAction, chatTitle, fadeIn, stay, fadeOut);
            Object subtitlePacket = titleConstructor.newInstance(subtitleAction, chatSubtitle, fadeIn, stay, fadeOut);
            // Packets are sent in this order: title, subtitle, times.
            sendPacket(p, titlePacket);
            sendPacket(p, subtitlePacket);
            sendPacket(p, timesPacket);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Gets the player's server-side handle through getHandle, reads its public playerConnection
	 * field, and calls that connection's sendPacket with the internal Packet class as the
	 * parameter type. Failures are printed, not thrown.
	 */
	public void sendPacket(Player p, Object packet){
        try {
            Object handle = p.getClass().getMethod("getHandle").invoke(p);
            Object playerConnection = handle.getClass().getField("playerConnection").get(handle);
            Class<?> iPacket = getNMSClass("Packet");
            playerConnection.getClass().getMethod("sendPacket", iPacket).invoke(playerConnection, packet);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Returns null after printing the exception when the class is not found.
	 */
	public Class<?> getNMSClass(String n){
        try {
            return Class.forName("net.minecraft.server." + VERSION + "." + n);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
