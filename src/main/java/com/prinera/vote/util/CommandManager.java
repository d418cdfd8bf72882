package com.prinera.vote.util;

import com.prinera.vote.command.VoteCommand;
import com.prinera.vote.object.PlayerWrapper;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;

/**
 * Registers the "cmd" handler that VoteUtil.runCommand falls back to, and keeps Vault's
 * permission service for offline permission checks.
 */
public class CommandManager {

    public static Permission permission;

    public CommandManager() {
        permission = Bukkit.getServicesManager().load(Permission.class);
        // Any reward line whose first word no handler owns runs as a console command.
        VoteUtil.addCommand("cmd", new VoteCommand() {
            @Override
            public boolean run(PlayerWrapper player, String arg) {
                return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parse(player, arg));
            }
        });
    }

    /**
     * Fills %player% with the player's name.
     */
    public static String parse(PlayerWrapper player, String command) {
        return command.replace("%player%", player.getName());
    }
}
