// Stand-in for the server: a chat text, read from its JSON form.
package net.minecraft.server.v1_8_R3;

import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class IChatBaseComponent {

	private final String text;

	public IChatBaseComponent(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}

	public static class ChatSerializer {

		/**
		 * Reads {"text":"..."}; JSON is read as the YAML it also is.
		 */
		public static IChatBaseComponent a(String json) {
			return new IChatBaseComponent((String) ((Map<?, ?>) new Yaml().load(json)).get("text"));
		}
	}
}
