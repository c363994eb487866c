// Stand-in for Forge's IEventBus (stubs/, not the real Forge): listeners by event type, and posting.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    /** Registers the @SubscribeEvent methods: static ones of a Class, instance ones of an object. */
    void register(Object target);

    /** Posts to every listener of the event's type; true when the event ends canceled. */
    boolean post(Event event);
}
