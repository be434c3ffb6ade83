// Stand-in for the Bukkit API: a configuration read from a YAML file by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Parses the file with SnakeYAML into nested sections, replacing any earlier values; an empty file
 * loads as an empty configuration.
 */
public class YamlConfiguration extends FileConfiguration {

	@Override
	public void load(File file) throws IOException, InvalidConfigurationException {
		Object root;
		try(Reader reader = Files.newBufferedReader(file.toPath())) {
			root = new Yaml().load(reader);
		} catch(YAMLException e) {
			throw new InvalidConfigurationException(e.getMessage());
		}
		if(root != null && !(root instanceof Map)) throw new InvalidConfigurationException("Top level is not a map");
		setValues(root == null ? Collections.emptyMap() : (Map<?, ?>) root);
	}
}
