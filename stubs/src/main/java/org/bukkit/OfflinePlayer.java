// Stand-in for the Bukkit API (org.bukkit.OfflinePlayer): only the members this project calls.
package org.bukkit;

public interface OfflinePlayer {
    String getName();

    long getFirstPlayed();

    boolean isOnline();
}
