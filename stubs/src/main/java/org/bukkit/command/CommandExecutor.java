// Stand-in for the Bukkit API: what runs a command.
package org.bukkit.command;

public interface CommandExecutor {

	/**
	 * label is the name the command was run with, args the words after it.
	 */
	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
