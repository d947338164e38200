// Part of the stand-in host: a plain event bus for Forge's IEventBus.
package host;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class EventBus implements IEventBus {
    private record Listener(Class<?> type, Type generic, EventPriority priority, boolean receiveCanceled, Consumer<Event> call,
                            java.util.Set<Class<?>> refused) {
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final String name;

    public EventBus(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The event type of a lambda is not visible; it is found on dispatch, where a listener that
        // cannot take the event fails its own cast at entry, once per event class (the JVM drops the stack
        // trace of an exception thrown often at one place).
        listeners.add(new Listener(null, null, EventPriority.NORMAL, false, (Consumer<Event>) listener, new java.util.HashSet<>()));
    }

    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method method : owner.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics || method.getParameterCount() != 1) continue;
            Type parameter = method.getGenericParameterTypes()[0];
            Type generic = parameter instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : null;
            Object receiver = statics ? null : target;
            listeners.add(new Listener(method.getParameterTypes()[0], generic, subscribe.priority(), subscribe.receiveCanceled(), event -> {
                try {
                    method.invoke(receiver, event);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }, null));
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
        throw (E) t;
    }

    public boolean post(Event event) {
        List<Listener> ordered = new ArrayList<>(listeners);
        ordered.sort(Comparator.comparing(Listener::priority));
        for (Listener listener : ordered) {
            if (listener.type != null && !listener.type.isInstance(event)) continue;
            if (listener.generic != null && event instanceof net.minecraftforge.eventbus.api.GenericEvent<?> g
                    && listener.generic instanceof Class<?> c && !c.equals(g.getGenericType())) continue;
            if (event.isCanceled() && !listener.receiveCanceled) continue;
            if (listener.type != null) {
                listener.call.accept(event);
                continue;
            }
            if (listener.refused.contains(event.getClass())) continue;
            try {
                listener.call.accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                // The lambda's own entry cast fails inside its hidden class, so the top frame shown is this bus.
                if (trace.length == 0 || !trace[0].getClassName().equals(EventBus.class.getName())) throw e;
                listener.refused.add(event.getClass());
            }
        }
        return event.isCanceled();
    }

    public String toString() {
        return "EventBus[" + name + "]";
    }
}
