// Stand-in for the Minecraft server's API (org.bukkit): only what the plug-in calls.
package org.bukkit.event;

public interface Listener {
}
