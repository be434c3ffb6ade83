/*
 * Each listener type carries a text id, and getById turns such an id back into its type.
 */
package fr.fennonia.regionstitles.regions;

public enum RegionListenerType {

	JOIN("join"),
	QUIT("leave"),
	BLOCK_BREAK("block_break"),
	BLOCK_PLACE("block_place");
	
	private String id;
	
	RegionListenerType(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	/**
	 * The match ignores case but compares the stored id, so "LEAVE" finds QUIT while "quit"
	 * returns null.
	 */
	public static RegionListenerType getById(String id) {
		for(RegionListenerType type : values()) {
			if(type.getId().equalsIgnoreCase(id)) {
				return type;
			}
		}
		return null;
	}
	
	
	
}
