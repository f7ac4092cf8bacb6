/*
 * Runs a chat game: a command draws a random code, announces it to every online player and stores
 * it in the shared Event field. The first player whose whole chat message equals that code wins.
 * That win can come through chat, or through Lc when Legendchat is present, and each of the two
 * handlers holds this plugin's lock while it checks and clears Event. onEnable must run first,
 * since it registers the command, this listener and, when Legendchat is enabled, an Lc listener.
 * The "false" text in Event means no code is pending. Starting, stopping and reloading are offered
 * through the BRandomChat command to players with BRandomChat.admin and to non-player senders.
 */
package me.evritro.rc;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * "true" when Legendchat was enabled at startup and "false" otherwise; onEnable sets it and Lc
	 * reads it.
	 */
	public String lc = "false";
	/**
	 * Holds the code players must type while an event runs, or "false" when none is pending; the
	 * command, chat and Lc all read and write it.
	 */
	public String Event = "false";
	/**
	 * Computed once, when the plugin object is built; reload does not recompute it, so the help
	 * lines keep the Prefixo read at that moment.
	 */
	public String prefix = "§b"+getConfig().getString("Prefixo") + "";
	public Integer premio = getConfig().getInt("Premio");
	public void onEnable(){
		Bukkit.getConsoleSender().sendMessage("§b(!) BRandomChat ativado (!)");
		getCommand("BRandomChat").setExecutor(this);
		Bukkit.getPluginManager().registerEvents(this, this);
		// saveDefaultConfig writes the bundled config.yml only if the file is absent, and
		// reloadConfig then reads the file from disk.
		saveDefaultConfig();
		reloadConfig();
		if(Bukkit.getPluginManager().isPluginEnabled("Legendchat")) {
        	lc = "true";
        	Bukkit.getConsoleSender().sendMessage("§a(!) LegendChat encontrado (!)");
        } else {
        	lc = "false";
        	Bukkit.getConsoleSender().sendMessage("§4(!) LegendChat nao foi encontrado (!)");
        }
		if(lc.equalsIgnoreCase("true")) {
			Bukkit.getPluginManager().registerEvents(new Lc(), this);
		}
	}
	/**
	 * Players need BRandomChat.admin, and a player without it gets no reply; any other sender
	 * takes the second branch, where the stop word is cancelar rather than parar.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
	    if(cmd.getName().equalsIgnoreCase("BRandomChat")) { 
	    	if(sender instanceof Player) {
	    		Player p = (Player)sender;
		    	if(p.hasPermission("BRandomChat.admin")) {
		    		// With no arguments only the help lines are sent.
		    		if(args.length == 0){
		    			sender.sendMessage(prefix + " §7/BRandomChat Iniciar - Inicia o evento");
		    			sender.sendMessage(prefix + " §7/BRandomChat Parar - Para o evento");
		    			sender.sendMessage(prefix + " §7/BRandomChat reload - Recarrega a configuração");
		    	}
	    	    
		    	if(args.length == 1) {
		    	if(args.length == 1){
		    	if(args[0].equalsIgnoreCase("iniciar")) {
		    		// A new code is drawn only while none is pending; otherwise the sender gets
		    		// EventoOcorrendo.
		    		if(Event == "false"){
		    		if(getConfig().getString("Letras").equalsIgnoreCase("true") && getConfig().getString("Numeros").equalsIgnoreCase("true")) {
		    			// Digits, 26 upper-case and 26 lower-case letters, followed by any
		    			// CaracteresAdicionais, which simply enlarge the pool.
		    			String abc = "0123456789ABCDEFGHIJKLMNOPQRSTUVYWXZqwertyuiopasdfghjklzxcvbnm";
		    			abc += getConfig().getString("CaracteresAdicionais");
		    	        Random rd = new Random();
		   	          	String n = "";
		     	        int ind = -1;
		    	        // Draws Tamanho characters from abc, with repetition. With Tamanho 5 and
		    	        // no extra characters, the 62-character pool gives 62^5 = 916132832
		    	        // possible codes.
		    	        for (int i = 0; i < getConfig().getInt("Tamanho"); i++) {
		    	                // nextInt(abc.length()) returns an index from 0 to length minus 1,
		    	                // so substring(ind, ind + 1) always takes exactly one character.
		    	                ind = rd.nextInt(abc.length());
		    	                n = n + abc.substring(ind, ind + 1);
		    	        }
		    	        Event = n;
		    		}
		    		// Letters-only pool of 52 characters plus extras; with Tamanho 4 that gives
		    		// 52^4 = 7311616 possible codes.
		    		if(getConfig().getString("Letras").equalsIgnoreCase("true") && getConfig().getString("Numeros").equalsIgnoreCase("false")) {
		    			String abc = "ABCDEFGHIJKLMNOPQRSTUVYWXZqwertyuiopasdfghjklzxcvbnm";
		    			abc += getConfig().getString("CaracteresAdicionais");
		    	        Random rd = new Random();
		   	          	String n = "";
		     	        int ind = -1;
		    	        for (int i = 0; i < getConfig().getInt("Tamanho"); i++) {
		    	                ind = rd.nextInt(abc.length());
		    	                n = n + abc.substring(ind, ind + 1);
		    	        }
		    	        Event = n;
		    		}
		    		// Digits-only pool of 10 characters plus extras; with Tamanho 6 that gives
		    		// 10^6 = 1000000 possible codes.
		    		if(getConfig().getString("Letras").equalsIgnoreCase("false") && getConfig().getString("Numeros").equalsIgnoreCase("true")) {
		    			String abc = "0123456789";
		    			abc += getConfig().getString("CaracteresAdicionais");
		    	        Random rd = new Random();
		   	          	String n = "";
		     	        int ind = -1;
		    	        for (int i = 0; i < getConfig().getInt("Tamanho"); i++) {
		    	                ind = rd.nextInt(abc.length());
		    	                n = n + abc.substring(ind, ind + 1);
		    	        }
		    	        Event = n;
		    		}
		    		// The announcement goes out only if at least one generator is enabled, which
		    		// is the same condition under which a branch above set Event.
		    		if(getConfig().getString("Letras").equalsIgnoreCase("true") || getConfig().getString("Numeros").equalsIgnoreCase("true")) {
		    		for (Player online : Bukkit.getOnlinePlayers()) {
		    			// Each Iniciou line turns & into § colours and fills %premio% with Premio,
		    			// %codigo% with the new code and %name% with §b plus Prefixo.
		    			online.sendMessage(getConfig().getString("Iniciou.1").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
		    				""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
		    			online.sendMessage(getConfig().getString("Iniciou.2").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
	    				""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
		    			online.sendMessage(getConfig().getString("Iniciou.3").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
	    				""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
		    			online.sendMessage(getConfig().getString("Iniciou.4").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
	    				""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
		    		}
		    		} else {
		    			sender.sendMessage(prefix + " §cVocê não pode desabilitar todos os geradores");
		    		}
		    	} else {
    			// The %player% placeholder is filled with the name of the admin who issued the
    			// command.
    			sender.sendMessage(getConfig().getString("EventoOcorrendo").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%player%", ""+ p.getName() +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
		    	}	
		    }
		    // Re-reads config.yml and drops any pending code without telling the other players.
		    if(args[0].equalsIgnoreCase("reload")) {
		    	saveDefaultConfig();
				reloadConfig();
	    		Event = "false";
			    sender.sendMessage(getConfig().getString("Reload").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%player%", ""+ p.getName() +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
			}
		    // Event is cleared before the Cancelou lines are built, so their %codigo% placeholder
		    // receives "false", not the old code.
		    if(args[0].equalsIgnoreCase("parar")) {
			    Event = "false";
			    for (Player online : Bukkit.getOnlinePlayers()) {
			    	online.sendMessage(getConfig().getString("Cancelou.1").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
				    ""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
			    	online.sendMessage(getConfig().getString("Cancelou.2").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
				    ""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
			    	online.sendMessage(getConfig().getString("Cancelou.3").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
				    ""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
			    	online.sendMessage(getConfig().getString("Cancelou.4").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
				    ""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));			
		        }
				return true;
		      }
		    }
		    }
	      }
		 } else {
	    	 // Non-player branch; it repeats the player logic but has no permission check and no
	    	 // %player% placeholder.
	    	 if(args.length == 0){
		    		sender.sendMessage(prefix + " §7/BRandomChat Iniciar - Inicia o evento");
	    			sender.sendMessage(prefix + " §7/BRandomChat Cancelar - Para o evento");
	    			sender.sendMessage(prefix + " §7/BRandomChat reload - Recarrega a configuração");
	    	 	}
		    	if(args.length == 1) {
		    		if(args.length == 1){
			    	if(args[0].equalsIgnoreCase("iniciar")) {
			    		if(Event == "false") {
			    			if(getConfig().getString("Letras").equalsIgnoreCase("true") && getConfig().getString("Numeros").equalsIgnoreCase("true")) {
				    			String abc = "0123456789ABCDEFGHIJKLMNOPQRSTUVYWXZqwertyuiopasdfghjklzxcvbnm";
				    			abc += getConfig().getString("CaracteresAdicionais");
				    	        Random rd = new Random();
				   	          	String n = "";
				     	        int ind = -1;
				    	        for (int i = 0; i < getConfig().getInt("Tamanho"); i++) {
				    	                ind = rd.nextInt(abc.length());
				    	                n = n + abc.substring(ind, ind + 1);
				    	        }
				    	        Event = n;
				    		}
				    		if(getConfig().getString("Letras").equalsIgnoreCase("true") && getConfig().getString("Numeros").equalsIgnoreCase("false")) {
				    			String abc = "ABCDEFGHIJKLMNOPQRSTUVYWXZqwertyuiopasdfghjklzxcvbnm";
				    			abc += getConfig().getString("CaracteresAdicionais");
				    	        Random rd = new Random();
				   	          	String n = "";
				     	        int ind = -1;
				    	        for (int i = 0; i < getConfig().getInt("Tamanho"); i++) {
				    	                ind = rd.nextInt(abc.length());
				    	                n = n + abc.substring(ind, ind + 1);
				    	        }
				    	        Event = n;
				    		}
				    		if(getConfig().getString("Letras").equalsIgnoreCase("false") && getConfig().getString("Numeros").equalsIgnoreCase("true")) {
				    			String abc = "0123456789";
				    			abc += getConfig().getString("CaracteresAdicionais");
				    	        Random rd = new Random();
				   	          	String n = "";
				     	        int ind = -1;
				    	        for (int i = 0; i < getConfig().getInt("Tamanho"); i++) {
				    	                ind = rd.nextInt(abc.length());
				    	                n = n + abc.substring(ind, ind + 1);
				    	        }
				    	        Event = n;
				    		}
				    		if(getConfig().getString("Letras").equalsIgnoreCase("true") || getConfig().getString("Numeros").equalsIgnoreCase("true")) {
				    			for (Player online : Bukkit.getOnlinePlayers()) {
				    				online.sendMessage(getConfig().getString("Iniciou.1").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
			    				""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
			    			        online.sendMessage(getConfig().getString("Iniciou.2").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
		    				""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
				    				online.sendMessage(getConfig().getString("Iniciou.3").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
			    				""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
				    				online.sendMessage(getConfig().getString("Iniciou.4").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
			    				""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));			
				    			}
				    		} else {
				    			sender.sendMessage(prefix + " §cVocê não pode desabilitar todos os geradores");
				    		}
			    		}
				    	else {
			    		// No %player% replacement here, since the sender is not a player.
			    		sender.sendMessage(getConfig().getString("EventoOcorrendo").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
				    	}
					    }  
				    if(args[0].equalsIgnoreCase("reload")) {
				    	saveDefaultConfig();
						reloadConfig();
			    		Event = "false";
					    // Unlike the player branch, no %player% value is available, so only
					    // %premio% and %name% are filled.
					    sender.sendMessage(getConfig().getString("Reload").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
					}
				    // Clears the pending code and broadcasts the four Cancelou lines, with the
				    // same "false" value in %codigo% as in parar.
				    if(args[0].equalsIgnoreCase("cancelar")) {
				    Event = "false";
				    for (Player online : Bukkit.getOnlinePlayers()) {
				        online.sendMessage(getConfig().getString("Cancelou.1").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
				        	""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
				        online.sendMessage(getConfig().getString("Cancelou.2").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
						    ""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
				    	online.sendMessage(getConfig().getString("Cancelou.3").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
						    ""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
				    	online.sendMessage(getConfig().getString("Cancelou.4").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%codigo%",
						    ""+ Event +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));	
				        
				    }
				    	
						return true;
				      } else {
				    	sender.sendMessage(getConfig().getString("EventoNaoOcorrendo").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
				      }
			    }
		    }
	    }
	    }
	    // Every path through the method returns true, so Bukkit never prints the command's usage
	    // text.
	    return true;
	  }
	/**
	 * Bukkit fires AsyncPlayerChatEvent off the main thread; synchronized makes chat threads take
	 * this plugin's lock, the same lock Lc takes.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	  public synchronized void chat(AsyncPlayerChatEvent event) {
	        // Each early return leaves the message to go through as normal chat.
	        if(Event == "false") return;
	        if(event.getMessage() == null) return;
	        // The match is exact and case-sensitive on the whole message, so "ab12 " or "AB12"
	        // does not win the code "ab12".
	        if(!event.getMessage().equals(Event)) return;
	        // Cleared before the reward, so later matching messages, here or in Lc, return above.
	        // Chat threads check and clear it one at a time, holding this plugin's lock.
	        Event = "false";
	        // Cancelling keeps the winning code from being shown as a normal chat message.
	        event.setCancelled(true);
	        // DarMoney runs as the console, on the server's main thread, with %premio% set to the
	        // Premio text and %player% set to the winner. With Premio 100 and a winner named abc,
	        // "%player% %premio%" becomes "abc 100".
	        Bukkit.getScheduler().runTask(this, () -> Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), getConfig().getString("DarMoney").replace("%premio%", getConfig().getString("Premio")).replace("%player%",
	        		event.getPlayer().getName())));
	        // Each Acabou line fills %player% with the winner's name, %premio% with Premio and
	        // %name% with §b plus Prefixo, after turning & into §.
	        for (Player online : Bukkit.getOnlinePlayers()) {
	        	online.sendMessage(getConfig().getString("Acabou.1").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%player%",
	        		""+ event.getPlayer().getName() +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
	        	online.sendMessage(getConfig().getString("Acabou.2").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%player%",
		        		""+ event.getPlayer().getName() +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
	        	online.sendMessage(getConfig().getString("Acabou.3").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%player%",
		        		""+ event.getPlayer().getName() +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
	        	online.sendMessage(getConfig().getString("Acabou.4").replace("&", "§").replace("%premio%", getConfig().getString("Premio")).replace("%player%",
		        		""+ event.getPlayer().getName() +"").replace("%name%", "§b"+getConfig().getString("Prefixo")+""));
	        }
	}
}
