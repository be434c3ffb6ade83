// Stand-in for the Bukkit API: the order in which handlers are called, LOWEST first.
package org.bukkit.event;

public enum EventPriority {
	LOWEST,
	NORMAL
}
