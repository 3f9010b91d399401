// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** The enabled plugins, and the listeners' handlers that each event is passed to, in the order registered. */
public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    /**
     * Handlers run in registration order; EventHandler priority and ignoreCancelled are ignored,
     * unlike Bukkit.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // A handler's exception stops the event and propagates here, whereas Bukkit
                    // logs it and goes on to the other handlers.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName()
                        + " to " + handler.plugin.getName(), e.getCause());
                }
            }
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<Plugin> getPlugins() {
        return plugins.values();
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    /** Forgets a disabled plugin and its listeners. */
    public void removePlugin(Plugin plugin) {
        plugins.remove(plugin.getName());
        handlers.removeIf(handler -> handler.plugin == plugin);
    }

    private record Handler(Plugin plugin, Listener listener, Method method) {
    }
}
