/*
 * Handles /regionstitles: a sender with regionstitles.admin can run reload, which calls
 * reloadRegions and relays its summary lines; any other input shows a usage message.
 */
package fr.fennonia.regionstitles;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class RegionsTitlesCommand implements CommandExecutor {
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Senders without the permission get no reply at all, and returning true keeps Bukkit from
		// printing the command's usage text.
		if(! sender.hasPermission("regionstitles.admin")) return true;
		
		if(args.length == 0) {
			sender.sendMessage("§6[RegionsTitles] §cError too few arguments !");
			sender.sendMessage("§a");
			sender.sendMessage("§f/regionstitles reload §eReload the regions");
			sender.sendMessage("§b");
			sender.sendMessage("§ePlugin created by §6quelvar");
			return true;
		} else if(args[0].equalsIgnoreCase("reload")) {
			sender.sendMessage("§6[RegionsTitles] "+ChatColor.WHITE+"Trying to reload regions...");
			String[] toload = RegionsTitles.getInstance().regionsManager.reloadRegions();
			for(String msg : toload) {
				// The second line is only set when some regions failed to load
				if(msg != null) sender.sendMessage(msg);
			}
			return true;
		} else {
			// Any first argument other than reload gets the same help as no argument.
			sender.sendMessage("§6[RegionsTitles] §cError too few arguments !");
			sender.sendMessage("§a");
			sender.sendMessage("§f/regionstitles reload §eReload the regions");
			sender.sendMessage("§b");
			sender.sendMessage("§ePlugin created by §6quelvar");
			return true;
		}
	}
}
