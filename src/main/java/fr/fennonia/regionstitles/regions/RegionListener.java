/*
 * Carries one region listener's settings, all set once by the constructor and read back through
 * getters. No setter changes them afterwards. The times array is kept and returned as the same
 * object.
 */
package fr.fennonia.regionstitles.regions;

public class RegionListener {

	
	boolean enable;
	boolean checkIfCancelled;
	String permission;
	String title;
	String subtitle;
	/**
	 * fadeIn, stay and fadeOut, in ticks.
	 */
	int[] times;
	
	

	public RegionListener(boolean enable, boolean checkIfCancelled, String permission, String title, String subtitle, int[] times) {
		super();
		this.enable = enable;
		this.checkIfCancelled = checkIfCancelled;
		this.permission = permission;
		this.title = title;
		this.subtitle = subtitle;
		this.times = times;
	}

	

	public boolean isCheckingIfCancelled() {
		return checkIfCancelled;
	}



	/**
	 * An empty permission means that none is needed.
	 */
	public boolean isPermissionRequired() {
		// A null permission gives true here, since equals on the literal does not throw, and
		// getPermission then returns null.
		return !"".equals(permission);
	}



	public String getPermission() {
		return permission;
	}



	public String getTitle() {
		return title;
	}



	public String getSubtitle() {
		return subtitle;
	}



	/**
	 * Returns the stored array itself, so a caller that writes into it changes this listener's
	 * times. Its length is whatever the constructor was given.
	 */
	public int[] getTimes() {
		return times;
	}

}
