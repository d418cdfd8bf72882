// Stand-in for the Bukkit API (org.bukkit.plugin.Plugin): only the members this project calls.
package org.bukkit.plugin;

import java.io.File;
import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {
    String getName();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
