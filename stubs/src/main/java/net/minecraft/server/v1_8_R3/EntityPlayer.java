// Stand-in for the server: the server's side of a player, with his connection.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer {

	public final PlayerConnection playerConnection;

	public EntityPlayer(String name) {
		playerConnection = new PlayerConnection(name);
	}
}
