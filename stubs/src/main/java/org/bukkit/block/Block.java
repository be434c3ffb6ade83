// Stand-in for the Bukkit API: a block of some material at a location.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {

	private final Location location;
	private final Material type;

	public Block(Location location, Material type) {
		this.location = location;
		this.type = type;
	}

	public Location getLocation() {
		return location;
	}

	public Material getType() {
		return type;
	}
}
