// Stand-in for the Bukkit API (org.bukkit.command.CommandExecutor): only the members this project calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
