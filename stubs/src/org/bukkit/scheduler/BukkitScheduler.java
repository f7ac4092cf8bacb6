// Stand-in for the Minecraft server's API (org.bukkit): holds the tasks that a plug-in hands to the
// server's main thread, which runs them once the line it is handling is done.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public void runTask(JavaPlugin plugin, Runnable task) {
		tasks.add(task);
	}

	public void runPendingTasks() {
		for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
	}
}
