// Stand-in for the Minecraft server's API (org.bukkit): the plug-in's base class. It is set up from
// its class loader before the plug-in's own field initialisers run, as on a server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	private final PluginClassLoader loader = (PluginClassLoader) getClass().getClassLoader();
	private final File configFile = new File(loader.dataFolder, "config.yml");
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private FileConfiguration config;

	public JavaPlugin() {
		loader.plugin = this;
		Object declared = loader.description.get("commands");
		if (declared instanceof Map) {
			for (Object name : ((Map<?, ?>) declared).keySet()) {
				commands.put(String.valueOf(name).toLowerCase(), new PluginCommand(String.valueOf(name), this));
			}
		}
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
		return type.cast(((PluginClassLoader) type.getClassLoader()).plugin);
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	// Only the commands that plugin.yml declares; null for any other, as on a server.
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public void saveDefaultConfig() {
		if (configFile.exists()) return;
		loader.dataFolder.mkdirs();
		try (InputStream in = loader.findResource("config.yml").openStream()) {
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void reloadConfig() {
		try {
			config = new FileConfiguration(configFile.exists() ? new FileInputStream(configFile) : null, loader.findResource("config.yml").openStream());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}
}
