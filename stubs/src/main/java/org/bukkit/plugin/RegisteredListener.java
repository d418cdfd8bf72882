// Stand-in for the Bukkit API (org.bukkit.plugin.RegisteredListener): only the members this project calls.
// The real class calls the handler through an EventExecutor; this one holds the handler method itself.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class RegisteredListener {
    private final Listener listener;
    private final Method handler;
    private final EventPriority priority;
    private final Plugin plugin;
    private final boolean ignoreCancelled;

    public RegisteredListener(Listener listener, Method handler, EventPriority priority, Plugin plugin,
            boolean ignoreCancelled) {
        this.listener = listener;
        this.handler = handler;
        this.priority = priority;
        this.plugin = plugin;
        this.ignoreCancelled = ignoreCancelled;
        handler.setAccessible(true);
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public EventPriority getPriority() {
        return priority;
    }

    // Exceptions of the handler come out wrapped in a RuntimeException.
    public void callEvent(Event event) {
        if (ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) {
            return;
        }
        try {
            handler.invoke(listener, event);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(plugin.getName() + ": " + e.getCause(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
