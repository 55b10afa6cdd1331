// Stand-in for Forge's IEventBus (net.minecraftforge.eventbus.api): listeners and posting.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Adds a listener for the event type its parameter names (and that type's subclasses). */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Delivers the event; returns true when a listener cancelled it. */
    boolean post(Event event);
}
