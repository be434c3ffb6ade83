// Stand-in for the Bukkit API: the types of blocks.
package org.bukkit;

public enum Material {
	STONE,
	GRASS,
	DIRT,
	COBBLESTONE,
	WOOD,
	SAND,
	GLASS
}
