// Stand-in for the Bukkit API (org.bukkit.plugin.ServicesManager): only the members this project calls.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    <T> T load(Class<T> service);
}
