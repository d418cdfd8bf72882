package com.prinera.vote.util;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class OfflinePlayerUtil {
    /**
     * Bukkit's API has no call that makes a Player for someone offline, so the server is asked
     * for one through its loadPlayer(String) method. The stand-in server has it; a real server
     * needs its own internals here (see README).
     */
    public static Player loadPlayer(String name) {
        try {
            return (Player) Bukkit.getServer().getClass().getMethod("loadPlayer", String.class).invoke(Bukkit.getServer(), name);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }
}
