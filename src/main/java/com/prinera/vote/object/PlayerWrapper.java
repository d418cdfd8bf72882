/*
 * Holds a player name and resolves it lazily to a Player, caching whichever Player is found.
 */
package com.prinera.vote.object;

import com.prinera.vote.util.OfflinePlayerUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerWrapper {
    private String name;
    private Player player;

    public PlayerWrapper(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Player getPlayer() {
        if (player != null) {
            return player;
        }
        // An online player comes from Bukkit; otherwise an offline player is loaded and its stored
        // data read, and either result serves all later calls.
        player = Bukkit.getPlayer(name);
        if (player == null) {
            player = OfflinePlayerUtil.loadPlayer(name);
            player.loadData();
        }
        return player;
    }
}
