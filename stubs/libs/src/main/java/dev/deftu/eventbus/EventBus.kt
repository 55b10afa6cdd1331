// Stand-in for the dev.deftu event bus: typed subscribers matched by isInstance, called in priority
// order, each with an unregister handle; post works from any thread.
package dev.deftu.eventbus

import dev.deftu.eventbus.invokers.Invoker
import dev.deftu.eventbus.invokers.LMFInvoker

/** Subscribers run from [HIGHEST] to [LOWEST]; equal priorities run in the order they were added. */
enum class EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }

class EventBus(private val invoker: Invoker) {

    private class Subscriber(val type: Class<*>, val priority: EventPriority, val method: Invoker.SubscriberMethod)

    // Replaced whole on every change (copy on write), so post reads a stable list without locking.
    @Volatile
    private var subscribers = listOf<Subscriber>()
    private val lock = Any()

    @PublishedApi
    internal fun subscribe(type: Class<*>, priority: EventPriority, method: Invoker.SubscriberMethod): () -> Unit {
        val subscriber = Subscriber(type, priority, method)
        synchronized(lock) {
            val index = subscribers.indexOfFirst { it.priority > priority }.let { if (it == -1) subscribers.size else it }
            subscribers = subscribers.toMutableList().apply { add(index, subscriber) }
        }
        return { synchronized(lock) { subscribers = subscribers - subscriber } }
    }

    /** Calls every subscriber whose type the event is an instance of. A failing subscriber is reported and the rest still run. */
    fun post(event: Any) {
        for (subscriber in subscribers) {
            if (!subscriber.type.isInstance(event)) continue
            try {
                invoker.invoke(subscriber.method, event)
            } catch (e: Exception) {
                System.err.println("[eventbus] subscriber for ${subscriber.type.simpleName} failed: $e")
                e.printStackTrace()
            }
        }
    }

    /** Same as calling the handle that [on] returned. */
    fun unregister(handle: () -> Unit) = handle()
}

/** The handler sees the event both as `this` and as its parameter. Returns the unregister handle. */
inline fun <reified T : Any> EventBus.on(
    priority: EventPriority = EventPriority.NORMAL,
    noinline handler: T.(T) -> Unit,
): () -> Unit = subscribe(T::class.java, priority) { event -> (event as T).handler(event) }

class EventBusBuilder {
    var invoker: Invoker = LMFInvoker()

    /** Accepted for the callers' sake: this bus is always safe to post to from any thread. */
    var threadSafety: Boolean = false
}

fun bus(block: EventBusBuilder.() -> Unit): EventBus = EventBusBuilder().apply(block).let { EventBus(it.invoker) }
