// Stand-in for the Minecraft server's API (org.bukkit): a command declared in plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
	private JavaPlugin executor;

	public PluginCommand(String name, JavaPlugin owner) {
		super(name);
		executor = owner;
	}

	public void setExecutor(JavaPlugin executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}
}
