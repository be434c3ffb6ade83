// Stand-in for the server: a player driven from the console, with the permissions it was given.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {

	private final String name;
	private final EntityPlayer handle;
	private final Set<String> permissions = new HashSet<>();
	private Location location;

	public CraftPlayer(String name, Location location) {
		this.name = name;
		this.handle = new EntityPlayer(name);
		this.location = location;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println(name + ": " + message);
	}

	@Override
	public boolean hasPermission(String permission) {
		// Only permissions added by addPermission count in this stub, unlike a real server, where
		// operator status and permission defaults also grant them.
		return permissions.contains(permission);
	}

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
