// Stand-in for the Minecraft server, and the start: it loads one plug-in from its jar as a server
// does, enables it, and takes the console's commands, the players and their chat from standard
// input. Chat is handled on a thread of its own and commands only on the main thread, as on a
// server. It does the server's part for this plug-in and no more. With -Dlegendchat=true it also
// stands for Legendchat: that plug-in counts as enabled and chat goes through it first.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.scheduler.BukkitScheduler;

import br.com.devpaulo.legendchat.api.events.ChatMessageEvent;

public class Server {
	final Map<String, Player> players = new LinkedHashMap<>();
	final BukkitScheduler scheduler = new BukkitScheduler();
	private final Thread mainThread = Thread.currentThread();
	private final PluginManager pluginManager = new PluginManager();
	private final PrintStream out;
	private final File folder;
	private final CommandSender console;
	private JavaPlugin plugin;

	public Server(PrintStream out, File folder, boolean legendchat) {
		this.out = out;
		this.folder = folder;
		console = message -> out.println("[console] " + message);
		if (legendchat) pluginManager.enable("Legendchat");
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new PrintStream(System.out, true, "UTF-8"), new File("."), Boolean.getBoolean("legendchat"));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && server.input(line); line = in.readLine());
	}

	// Creates the plug-in's main class from its plugin.yml, its data in plugins/<name>/, and enables it.
	public void load(File jar) throws Exception {
		plugin = new PluginClassLoader(jar, new File(folder, "plugins"), Server.class.getClassLoader()).createPlugin();
		plugin.onEnable();
	}

	// One typed line: join NAME [PERMISSION...], chat NAME TEXT, stop, or a console command.
	public boolean input(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].equals("stop")) return false;
		if (words[0].equals("join") && words.length > 1) {
			Set<String> permissions = new HashSet<>();
			for (int i = 2; i < words.length; i++) permissions.add(words[i].toLowerCase());
			players.put(words[1], new Player(words[1], permissions, out));
		} else if (words[0].equals("chat") && words.length > 1) {
			Player player = players.get(words[1]);
			String[] parts = line.trim().split(" +", 3);
			String text = parts.length > 2 ? parts[2] : "";
			if (player == null) out.println("Jogador nao esta online: " + words[1]);
			else if (text.startsWith("/")) dispatchCommand(player, text.substring(1));
			else chat(player, text);
		} else if (!line.isBlank()) {
			dispatchCommand(console, line.trim());
		}
		scheduler.runPendingTasks();
		return true;
	}

	// The main thread waits for the chat thread, so that lines keep their order.
	private void chat(Player player, String text) {
		Thread thread = new Thread(() -> {
			if (pluginManager.isPluginEnabled("Legendchat")) {
				ChatMessageEvent event = new ChatMessageEvent(player, text);
				pluginManager.callEvent(event);
				if (!event.isCancelled()) out.println("[Legendchat] <" + player.getName() + "> " + text);
			}
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) out.println("<" + player.getName() + "> " + text);
		}, "Chat de " + player.getName());
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		if (Thread.currentThread() != mainThread) throw new IllegalStateException("Comando fora da thread principal: /" + line);
		out.println((sender instanceof Player ? ((Player) sender).getName() : "console") + " executa: /" + line);
		String[] words = line.trim().split(" +");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Comando desconhecido: " + words[0]);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
