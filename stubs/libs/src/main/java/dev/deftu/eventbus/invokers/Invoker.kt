// Stand-in for the dev.deftu event bus invokers: how the bus calls a subscriber.
package dev.deftu.eventbus.invokers

interface Invoker {
    fun interface SubscriberMethod {
        fun invoke(arg: Any?)
    }

    fun invoke(method: SubscriberMethod, event: Any)
}

/** Calls the subscriber directly. */
class LMFInvoker : Invoker {
    override fun invoke(method: Invoker.SubscriberMethod, event: Any) = method.invoke(event)
}
