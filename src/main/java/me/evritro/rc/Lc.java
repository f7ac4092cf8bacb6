/*
 * Awards the pending chat code when it arrives through Legendchat's ChatMessageEvent, doing for
 * that event what Main.chat does for Bukkit's own chat event. The handler reads the lc flag and
 * the Event code on the Main instance. Under that instance's lock it matches the message against
 * Event and resets Event to "false", so only the first matching sender wins. It then cancels the
 * message, schedules DarMoney and sends the four Acabou lines to every online player.
 */
package me.evritro.rc;

import br.com.devpaulo.legendchat.api.events.ChatMessageEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class Lc implements Listener{
	  private static Main plugin = Main.getPlugin(Main.class);
	  
	@SuppressWarnings("deprecation")
	@EventHandler
	  public void lc(ChatMessageEvent event) {
	       // The lc flag is set to "true" by Main.onEnable only when Legendchat is enabled.
	       if(!plugin.lc.equalsIgnoreCase("true")) {
	            return;
	        }
	        // Chat threads check and clear the code one at a time, holding the plugin's lock as
	        // Main.chat does.
	        synchronized(plugin) {
	        if(plugin.Event == "false") return;
	        if(event.getMessage() == null) return;
	    	if(!event.getMessage().equals(plugin.Event)) return;
	        plugin.Event = "false";
	        }
	        event.setCancelled(true);
	        // DarMoney runs on the server's main thread, as in Main.chat.
	    	Bukkit.getScheduler().runTask(plugin, () -> Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), plugin.getConfig().getString("DarMoney").replace("%premio%", plugin.getConfig().getString("Premio")).replace("%player%",
	        		event.getSender().getName())));
	        // Each Acabou line turns & into § colour codes and fills %premio% with Premio,
	        // %player% with the winner and %name% with §b plus Prefixo.
	        for (Player online : Bukkit.getOnlinePlayers()) {
	        	online.sendMessage(plugin.getConfig().getString("Acabou.1").replace("&", "§").replace("%premio%", plugin.getConfig().getString("Premio")).replace("%player%",
	        		""+ event.getSender().getName() +"").replace("%name%", "§b"+plugin.getConfig().getString("Prefixo")+""));
	        	online.sendMessage(plugin.getConfig().getString("Acabou.2").replace("&", "§").replace("%premio%", plugin.getConfig().getString("Premio")).replace("%player%",
		        		""+ event.getSender().getName() +"").replace("%name%", "§b"+plugin.getConfig().getString("Prefixo")+""));
	        	online.sendMessage(plugin.getConfig().getString("Acabou.3").replace("&", "§").replace("%premio%", plugin.getConfig().getString("Premio")).replace("%player%",
		        		""+ event.getSender().getName() +"").replace("%name%", "§b"+plugin.getConfig().getString("Prefixo")+""));
	        	online.sendMessage(plugin.getConfig().getString("Acabou.4").replace("&", "§").replace("%premio%", plugin.getConfig().getString("Premio")).replace("%player%",
		        		""+ event.getSender().getName() +"").replace("%name%", "§b"+plugin.getConfig().getString("Prefixo")+""));
	        }
	}
}
