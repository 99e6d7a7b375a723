// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Registers listeners and calls their @EventHandler methods whose parameter type fits the event. */
public class PluginManager {
    private final List<Object[]> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Only public handlers are registered, and priority and ignoreCancelled are ignored,
            // unlike Bukkit.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    public List<Listener> getListeners() {
        List<Listener> listeners = new ArrayList<>();
        handlers.forEach(h -> {
            if (!listeners.contains(h[0])) {
                listeners.add((Listener) h[0]);
            }
        });
        return listeners;
    }

    public void callEvent(Event event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (InvocationTargetException e) {
                    // Bukkit logs a handler's exception and goes on, but this stub rethrows it,
                    // which skips the remaining handlers.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            plugin.onDisable();
        }
        handlers.removeIf(h -> h[0].getClass().getClassLoader() == plugin.getClass().getClassLoader()
                && plugin.getClass().getPackageName().equals(h[0].getClass().getPackageName()));
        if (plugin instanceof org.bukkit.plugin.java.JavaPlugin) {
            ((org.bukkit.plugin.java.JavaPlugin) plugin).setEnabled(false);
        }
    }
}
