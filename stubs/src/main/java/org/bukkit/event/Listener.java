// Stand-in for the Bukkit API (org.bukkit.event.Listener): a marker interface.
package org.bukkit.event;

public interface Listener {
}
