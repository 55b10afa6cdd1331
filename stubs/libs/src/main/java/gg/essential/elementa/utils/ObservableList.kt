// Stand-in for Elementa's observable child list (gg.essential.elementa.utils): a list whose additions
// and removals are told to observers.
package gg.essential.elementa.utils

import java.util.concurrent.CopyOnWriteArrayList

class ObservableAddEvent<T>(val element: IndexedValue<T>)

class ObservableRemoveEvent<T>(val element: IndexedValue<T>)

/**
 * Reading works like any list (iteration sees a snapshot, so the tree may change from another
 * thread meanwhile); changes go through the methods below, which tell every observer with an
 * [ObservableAddEvent] or [ObservableRemoveEvent].
 */
class ObservableList<T> private constructor(private val list: CopyOnWriteArrayList<T>) : List<T> by list {
    constructor() : this(CopyOnWriteArrayList())

    private val observers = CopyOnWriteArrayList<(ObservableList<T>, Any) -> Unit>()

    fun addObserver(observer: (ObservableList<T>, Any) -> Unit) {
        observers += observer
    }

    fun add(index: Int, element: T) {
        list.add(index, element)
        observers.forEach { it(this, ObservableAddEvent(IndexedValue(index, element))) }
    }

    fun remove(element: T): Boolean {
        val index = list.indexOf(element)
        if (index == -1) return false
        list.removeAt(index)
        observers.forEach { it(this, ObservableRemoveEvent(IndexedValue(index, element))) }
        return true
    }

    override fun toString() = list.toString()
}
