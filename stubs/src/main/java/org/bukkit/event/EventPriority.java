// Stand-in for the Bukkit API (org.bukkit.event.EventPriority): only the members this project calls.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
