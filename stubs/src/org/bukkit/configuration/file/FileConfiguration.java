// Stand-in for the Minecraft server's API (org.bukkit): a plug-in's config.yml, read by SnakeYAML,
// with the bundled config.yml giving the values that the file lacks.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Object values;
	private final Object defaults;

	public FileConfiguration(InputStream file, InputStream defaults) throws IOException {
		this.values = read(file);
		this.defaults = read(defaults);
	}

	private static Object read(InputStream in) throws IOException {
		if (in == null) return null;
		try (in) {
			return new Yaml().load(in);
		}
	}

	// A dotted path such as Iniciou.1 walks the nested sections; YAML's number keys count as text.
	private static Object get(Object section, String path) {
		for (String key : path.split("\\.")) {
			if (!(section instanceof Map)) return null;
			Object next = null;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) section).entrySet()) {
				if (String.valueOf(entry.getKey()).equals(key)) next = entry.getValue();
			}
			section = next;
		}
		return section;
	}

	private Object get(String path) {
		Object value = get(values, path);
		return value != null ? value : get(defaults, path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null || value instanceof Map ? null : String.valueOf(value);
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
