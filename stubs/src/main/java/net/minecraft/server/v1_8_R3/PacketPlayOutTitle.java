// Stand-in for the server: the packet that shows a title or subtitle, or sets how long titles show.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutTitle implements Packet {

	private final EnumTitleAction action;
	private final IChatBaseComponent text;
	private final int fadeIn;
	private final int stay;
	private final int fadeOut;

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text, int fadeIn, int stay, int fadeOut) {
		this.action = action;
		this.text = text;
		this.fadeIn = fadeIn;
		this.stay = stay;
		this.fadeOut = fadeOut;
	}

	/**
	 * For example: TITLE "Welcome" 10;70;20 (fadeIn;stay;fadeOut); a TIMES packet has no text.
	 */
	@Override
	public String toString() {
		return action + (text == null ? "" : " \"" + text + "\"") + " " + fadeIn + ";" + stay + ";" + fadeOut;
	}

	public enum EnumTitleAction {
		TITLE,
		SUBTITLE,
		TIMES
	}
}
