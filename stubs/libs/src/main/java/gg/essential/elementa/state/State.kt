// Stand-in for Elementa's states (gg.essential.elementa.state): a value with listeners told of every set.
package gg.essential.elementa.state

import java.util.concurrent.CopyOnWriteArrayList

abstract class State<T> {
    abstract fun get(): T

    abstract fun set(value: T)

    /** Runs [listener] with the new value on every [set]; returns a handle that removes it. */
    abstract fun onSetValue(listener: (T) -> Unit): () -> Unit

    /** A state that follows this one through [mapper]. */
    fun <U> map(mapper: (T) -> U): MappedState<T, U> = MappedState(this, mapper)
}

open class BasicState<T>(private var value: T) : State<T>() {
    private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

    override fun get(): T = value

    /** Listeners run on the caller's thread, also when the value did not change. */
    override fun set(value: T) {
        this.value = value
        listeners.forEach { it(value) }
    }

    override fun onSetValue(listener: (T) -> Unit): () -> Unit {
        listeners += listener
        return { listeners -= listener }
    }
}

/** Takes the mapped value of [source] whenever [source] is set, and tells its own listeners. */
class MappedState<T, U>(source: State<T>, mapper: (T) -> U) : BasicState<U>(mapper(source.get())) {
    init {
        source.onSetValue { set(mapper(it)) }
    }
}
