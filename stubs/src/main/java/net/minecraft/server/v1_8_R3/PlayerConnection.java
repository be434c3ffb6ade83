// Stand-in for the server: a player's connection, which prints each packet sent as what the player sees.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

public class PlayerConnection {

	private final String name;
	private final List<Packet> sent = new ArrayList<>();

	public PlayerConnection(String name) {
		this.name = name;
	}

	public void sendPacket(Packet packet) {
		sent.add(packet);
		System.out.println(name + ": " + packet);
	}

	/**
	 * Every packet sent so far, oldest first.
	 */
	public List<Packet> getSent() {
		return sent;
	}
}
