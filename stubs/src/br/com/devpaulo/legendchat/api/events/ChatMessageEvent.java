// Stand-in for Legendchat's API: a chat line sent through Legendchat, delivered by the stand-in server.
package br.com.devpaulo.legendchat.api.events;

import org.bukkit.entity.Player;

public class ChatMessageEvent {
	private final Player sender;
	private final String message;
	private boolean cancelled;

	public ChatMessageEvent(Player sender, String message) {
		this.sender = sender;
		this.message = message;
	}

	public Player getSender() {
		return sender;
	}

	public String getMessage() {
		return message;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
