// Stand-in for the Bukkit API (org.bukkit.command.PluginCommand): only the members this project calls.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    // Without an executor of its own, the owning plug-in handles the command.
    public CommandExecutor getExecutor() {
        return executor != null ? executor : owner;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean handled = getExecutor().onCommand(sender, this, label, args);
        if (!handled && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return handled;
    }
}
