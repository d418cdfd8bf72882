// Stand-in for the Bukkit API (org.bukkit.entity.Player): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
    World getWorld();

    void sendSignChange(Location loc, String[] lines);

    void loadData();
}
