// Stand-in for the Minecraft server's API (org.bukkit): loads one plug-in from its jar or folder,
// reading its plugin.yml. The plug-in's own classes come from there first, so that each start has
// classes, and static fields, of its own.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginClassLoader extends URLClassLoader {
	final Map<String, Object> description;
	final File dataFolder;
	private final String ownPackage;
	JavaPlugin plugin;

	public PluginClassLoader(File location, File pluginsFolder, ClassLoader parent) throws IOException {
		super(new URL[] { location.toURI().toURL() }, parent);
		URL yml = findResource("plugin.yml");
		if (yml == null) throw new IOException("plugin.yml nao encontrado em " + location);
		try (InputStream in = yml.openStream()) {
			description = new Yaml().load(in);
		}
		String main = (String) description.get("main");
		ownPackage = main.substring(0, main.lastIndexOf('.') + 1);
		dataFolder = new File(pluginsFolder, (String) description.get("name"));
	}

	public JavaPlugin createPlugin() throws ReflectiveOperationException {
		return (JavaPlugin) loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null && name.startsWith(ownPackage)) loaded = findClass(name);
			return loaded != null ? loaded : super.loadClass(name, resolve);
		}
	}
}
