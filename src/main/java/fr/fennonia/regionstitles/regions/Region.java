package fr.fennonia.regionstitles.regions;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.World;

public class Region {

	
	World world;
	Location max;
	Location min;
	
	HashMap<RegionListenerType, RegionListener> listeners;
	
	

	public Region(World world, Location max, Location min, HashMap<RegionListenerType, RegionListener> listeners) {
		super();
		this.world = world;
		this.max = max;
		this.min = min;
		this.listeners = listeners;
	}

	

	public World getWorld() {
		return world;
	}



	public Location getMax() {
		return max;
	}



	public Location getMin() {
		return min;
	}



	public HashMap<RegionListenerType, RegionListener> getListeners() {
		return listeners;
	}
	
	
	
	
	/**
	 * Each axis compares both corners. For example, max.x 5 and min.x 10 give getMinX 5 and
	 * getMaxX 10.
	 */
	public double getMinX() {
		return Math.min(max.getX(), min.getX());
	}
	public double getMinY() {
		return Math.min(max.getY(), min.getY());
	}
	public double getMinZ() {
		return Math.min(max.getZ(), min.getZ());
	}
	public double getMaxX() {
		return Math.max(max.getX(), min.getX());
	}
	public double getMaxY() {
		return Math.max(max.getY(), min.getY());
	}
	public double getMaxZ() {
		return Math.max(max.getZ(), min.getZ());
	}

}
