// Stand-in for the Bukkit API: a map of a YAML file, its keys in file order and its nested maps as sections.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

	private final Map<String, Object> values = new LinkedHashMap<>();

	/**
	 * This section's own keys in file order; keys of the sections below it are not listed, deep or not.
	 */
	public Set<String> getKeys(boolean deep) {
		return values.keySet();
	}

	/**
	 * Returns null when the key is absent or its value is not a section.
	 */
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = values.get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	/**
	 * The value's text, or null when the key is absent.
	 */
	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	/**
	 * false when the key is absent or not a boolean.
	 */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	/**
	 * Replaces this section's values with those of a parsed YAML map.
	 */
	protected void setValues(Map<?, ?> map) {
		values.clear();
		for(Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			if(value instanceof Map) {
				ConfigurationSection section = new ConfigurationSection();
				section.setValues((Map<?, ?>) value);
				value = section;
			}
			values.put(String.valueOf(entry.getKey()), value);
		}
	}
}
