// Stand-in for Forge's EventBus (net.minecraftforge.eventbus): delivers each posted event to the listeners that take it.
// A listener added as a Consumer (a lambda or a function reference) carries no event type at run time, so each
// event is offered to every listener: a ClassCastException thrown at the listener's own boundary (the cast of the
// argument, not anything inside its body) means "not this listener's type", and that event class is remembered as
// refused. Once an event is cancelled, later listeners do not see it.
package net.minecraftforge.eventbus;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener((Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            // Stops delivery at the first cancel, whereas Forge still hands a cancelled event to
            // listeners added with receiveCanceled true.
            if (event.isCanceled()) {
                break;
            }
            listener.deliver(event);
        }
        return event.isCanceled();
    }

    private static final class Listener {
        private final Consumer<Event> consumer;
        private final Set<Class<?>> refused = ConcurrentHashMap.newKeySet();

        Listener(Consumer<Event> consumer) {
            this.consumer = consumer;
        }

        void deliver(Event event) {
            if (refused.contains(event.getClass())) {
                return;
            }
            try {
                consumer.accept(event);
            } catch (ClassCastException e) {
                if (!thrownAtBoundary(e)) {
                    throw e;
                }
                refused.add(event.getClass());
            }
        }

        /**
         * True when no frame of the listener's body lies between the throw and this deliver call: either no frame
         * at all (a lambda class, whose frames the JVM hides) or one frame of the consumer's own class (its accept
         * method, whose cast failed before calling into the body). A trace the JVM left empty (it does so for casts
         * that fail often in compiled code, as a lambda's boundary cast does) counts as at the boundary too.
         */
        private boolean thrownAtBoundary(ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length == 0) {
                return true;
            }
            for (int i = 0; i < trace.length; i++) {
                if (trace[i].getClassName().equals(Listener.class.getName()) && trace[i].getMethodName().equals("deliver")) {
                    return i == 0 || (i == 1 && trace[0].getClassName().equals(consumer.getClass().getName()));
                }
            }
            return false;
        }
    }
}
