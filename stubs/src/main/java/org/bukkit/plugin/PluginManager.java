// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler options) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    /** Registers every @EventHandler method of the listener that takes one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler options = method.getAnnotation(EventHandler.class);
            if (options != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, options));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.options().priority()));
    }

    /** Calls the handlers for this event in priority order, skipping ignoreCancelled ones once it is cancelled. */
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event))
                continue;
            if (handler.options().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled())
                continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to its handler", e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
