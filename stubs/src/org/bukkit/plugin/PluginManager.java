// Stand-in for the Minecraft server's API (org.bukkit): knows the enabled plug-ins and hands each
// event to the @EventHandler methods whose parameter takes it.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Set<String> enabled = new HashSet<>();
	private final List<Handler> handlers = new ArrayList<>();

	private record Handler(Listener listener, Method method) {
	}

	public void enable(String name) {
		enabled.add(name);
	}

	public boolean isPluginEnabled(String name) {
		return enabled.contains(name);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(listener, method));
			}
		}
	}

	public void callEvent(Object event) {
		for (Handler handler : handlers) {
			if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
			try {
				handler.method().invoke(handler.listener(), event);
			} catch (InvocationTargetException e) {
				// A handler's exception stops this event and reaches the caller; Bukkit logs it
				// and calls the remaining handlers.
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
