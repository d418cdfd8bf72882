// Stand-in for the Bukkit API (org.bukkit.event.HandlerList): only the members this project calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> ALL = new ArrayList<>();

    private final List<RegisteredListener> listeners = new ArrayList<>();

    public HandlerList() {
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /**
     * The same listener can be added twice here; Bukkit throws IllegalStateException for that.
     */
    public synchronized void register(RegisteredListener listener) {
        listeners.add(listener);
    }

    public synchronized RegisteredListener[] getRegisteredListeners() {
        return listeners.stream().sorted(Comparator.comparing(RegisteredListener::getPriority))
                .toArray(RegisteredListener[]::new);
    }

    public static void unregisterAll(Plugin plugin) {
        synchronized (ALL) {
            for (HandlerList list : ALL) {
                synchronized (list) {
                    list.listeners.removeIf(l -> l.getPlugin() == plugin);
                }
            }
        }
    }
}
