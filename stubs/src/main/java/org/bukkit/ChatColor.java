// Stand-in for the Bukkit API: the colours of chat text, written as '§' and the colour's code.
package org.bukkit;

public enum ChatColor {

	GREEN('a'),
	RED('c'),
	WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
