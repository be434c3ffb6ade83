/*
 * Shows configured titles to players when they cross a region's border, or when they break or
 * place a block inside a region. Each handler walks the region list held by the plugin's
 * RegionsManager and picks the region's listener of the matching type. It skips that listener when
 * the event is cancelled (if the listener checks for that) or when the player lacks the listener's
 * permission. Otherwise it fills the placeholders with replaceMatches and sends the title and
 * subtitle through RegionsManager.sendTitle. All handlers run at MONITOR priority and only read
 * the event.
 */
package fr.fennonia.regionstitles;

import fr.fennonia.regionstitles.regions.Region;
import fr.fennonia.regionstitles.regions.RegionListener;
import fr.fennonia.regionstitles.regions.RegionListenerType;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class RegionsListeners implements Listener {
	
	/**
	 * Plain substring replacement (String.replace, not regex), applied pair by pair in array
	 * order, so later pairs also see text produced by earlier ones. replaces needs at least as
	 * many entries as matches. Example: "Hi %player%" with {"%player%"} -> {"Steve"} gives "Hi
	 * Steve".
	 */
	public String replaceMatches(String text, String[] matches, String[] replaces) {
		for(int i=0; i<matches.length; i++) {
			if(text.contains(matches[i])) {
				text = text.replace(matches[i], replaces[i]);
			}
		}
		
		return text;
	}
	
	//Region move listener

	@EventHandler(priority=EventPriority.MONITOR)
	public void onPlayerMove(PlayerMoveEvent e) {
		// Every region is checked on each move event, so one move can trigger titles from several
		// regions at once.
		for(Region region : RegionsTitles.getInstance().regionsManager.getRegionsList()) {
			// *** Enter region location ***
			if(region.getListeners().containsKey(RegionListenerType.JOIN)) {
				if(RegionsTitles.getInstance().regionsManager.isInRegion(region, e.getTo())) {
					// JOIN fires only on the move that crosses the border inward: the destination
					// is inside and the origin is outside. A move that stays inside the region
					// sends nothing.
					if(! RegionsTitles.getInstance().regionsManager.isInRegion(region, e.getFrom())) {
						
						RegionListener listener = region.getListeners().get(RegionListenerType.JOIN);
						
						// A continue here also skips the QUIT check below for this same region,
						// not just the JOIN title.
						if(listener.isCheckingIfCancelled()) {
							// Only this region is skipped. At MONITOR priority this handler runs
							// after every other plugin's, so it sees their cancellations.
							if(e.isCancelled()) continue;
						}
						
						
						if(listener.isPermissionRequired()) {
							if(!e.getPlayer().hasPermission(listener.getPermission())) continue;
						}
						
						String title = listener.getTitle();
						// %player% is the only placeholder filled for move titles.
						title = replaceMatches(title, new String[]{"%player%"}, new String[]{e.getPlayer().getName()});
						String subtitle = listener.getSubtitle();
						subtitle = replaceMatches(subtitle, new String[]{"%player%"}, new String[]{e.getPlayer().getName()});
						// The times are read in the order fadeIn, stay, fadeOut, the order in
						// which RegionsManager parses them from "fadeIn;stay;fadeOut".
						RegionsTitles.getInstance().regionsManager.sendTitle(e.getPlayer(), title, subtitle, listener.getTimes()[0], listener.getTimes()[1], listener.getTimes()[2]);
					}
				}
			}
			
			// *** Quit region location ***
			if(region.getListeners().containsKey(RegionListenerType.QUIT)) {
				// The mirror of JOIN: the origin is inside and the destination is outside.
				if(RegionsTitles.getInstance().regionsManager.isInRegion(region, e.getFrom())) {
					if(! RegionsTitles.getInstance().regionsManager.isInRegion(region, e.getTo())) {
						
						RegionListener listener = region.getListeners().get(RegionListenerType.QUIT);
						
						if(listener.isCheckingIfCancelled()) {
							if(e.isCancelled()) continue;
						}
						
						
						if(listener.isPermissionRequired()) {
							if(!e.getPlayer().hasPermission(listener.getPermission())) continue;
						}
						
						String title = listener.getTitle();
						title = replaceMatches(title, new String[]{"%player%"}, new String[]{e.getPlayer().getName()});
						String subtitle = listener.getSubtitle();
						subtitle = replaceMatches(subtitle, new String[]{"%player%"}, new String[]{e.getPlayer().getName()});
						RegionsTitles.getInstance().regionsManager.sendTitle(e.getPlayer(), title, subtitle, listener.getTimes()[0], listener.getTimes()[1], listener.getTimes()[2]);
					}
				}
			}
		}
	}
	
	//Block break listener
	@EventHandler(priority=EventPriority.MONITOR)
	public void onBlockBreak(BlockBreakEvent e) {
		// Regions are matched by the block's location, not the player's, so a block broken inside
		// a region counts even when the player stands outside it.
		for(Region region : RegionsTitles.getInstance().regionsManager.getRegionsList()) {
			if(region.getListeners().containsKey(RegionListenerType.BLOCK_BREAK)) {
				if(e.getBlock() != null) {
					if(RegionsTitles.getInstance().regionsManager.isInRegion(region, e.getBlock().getLocation())) {
						
						RegionListener listener = region.getListeners().get(RegionListenerType.BLOCK_BREAK);
						
						if(listener.isCheckingIfCancelled()) {
							if(e.isCancelled()) continue;
						}
						
						
						if(listener.isPermissionRequired()) {
							if(!e.getPlayer().hasPermission(listener.getPermission())) continue;
						}
						
						String title = listener.getTitle();
						// %blocktype% becomes the block's material in string form, for example
						// STONE for a stone block; %player% is replaced first.
						title = replaceMatches(title, new String[]{"%player%", "%blocktype%"}, new String[]{e.getPlayer().getName(), e.getBlock().getType()+""});
						String subtitle = listener.getSubtitle();
						subtitle = replaceMatches(subtitle, new String[]{"%player%", "%blocktype%"}, new String[]{e.getPlayer().getName(), e.getBlock().getType()+""});
						RegionsTitles.getInstance().regionsManager.sendTitle(e.getPlayer(), title, subtitle, listener.getTimes()[0], listener.getTimes()[1], listener.getTimes()[2]);
					}
				}
			}
		}
	}
	
	//Block place listener
	@EventHandler(priority=EventPriority.MONITOR)
	public void onBlockPlace(BlockPlaceEvent e) {
		// Same flow as onBlockBreak, keyed on BLOCK_PLACE and the placed block's location.
		for(Region region : RegionsTitles.getInstance().regionsManager.getRegionsList()) {
			if(region.getListeners().containsKey(RegionListenerType.BLOCK_PLACE)) {
				if(e.getBlock() != null) {
					if(RegionsTitles.getInstance().regionsManager.isInRegion(region, e.getBlock().getLocation())) {
						
						RegionListener listener = region.getListeners().get(RegionListenerType.BLOCK_PLACE);
						
						if(listener.isCheckingIfCancelled()) {
							if(e.isCancelled()) continue;
						}
						
						
						if(listener.isPermissionRequired()) {
							if(!e.getPlayer().hasPermission(listener.getPermission())) continue;
						}
						
						String title = listener.getTitle();
						title = replaceMatches(title, new String[]{"%player%", "%blocktype%"}, new String[]{e.getPlayer().getName(), e.getBlock().getType()+""});
						String subtitle = listener.getSubtitle();
						subtitle = replaceMatches(subtitle, new String[]{"%player%", "%blocktype%"}, new String[]{e.getPlayer().getName(), e.getBlock().getType()+""});
						RegionsTitles.getInstance().regionsManager.sendTitle(e.getPlayer(), title, subtitle, listener.getTimes()[0], listener.getTimes()[1], listener.getTimes()[2]);
					}
				}
			}
		}
	}
}
