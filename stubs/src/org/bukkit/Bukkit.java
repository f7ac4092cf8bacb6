// Stand-in for the Minecraft server's API (org.bukkit): only what the plug-in calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {
	/**
	 * Each new Server reassigns this; Bukkit.setServer refuses a second server.
	 */
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.players.values();
	}
}
