// Stand-in for Elementa's UIComponent: a node of the component tree with constraints, listeners,
// hide/unhide, timers and animations. Nothing is laid out or drawn; the pointer is "aimed" at a
// component instead (see Window.aim), and Window.draw finishes due animations and timers.
package gg.essential.elementa

import gg.essential.elementa.components.Window
import gg.essential.elementa.constraints.ColorConstraint
import gg.essential.elementa.constraints.ConstantColorConstraint
import gg.essential.elementa.constraints.Constraint
import gg.essential.elementa.constraints.PixelConstraint
import gg.essential.elementa.constraints.animation.AnimatingConstraints
import gg.essential.elementa.effects.Effect
import gg.essential.elementa.events.UIClickEvent
import gg.essential.elementa.utils.ObservableList
import java.awt.Color
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KProperty

abstract class UIComponent {
    val children = ObservableList<UIComponent>()
    /**
     * Null until the component is added. Elementa's parent is lateinit and throws when read before
     * it is set.
     */
    var parent: UIComponent? = null
        private set
    val constraints = UIConstraints()
    val effects = CopyOnWriteArrayList<Effect>()
    private var floating = false

    // A hidden component is out of its parent's children; the parent remembers it for unhide and describe.
    private var hiddenFrom: UIComponent? = null
    private var hiddenIndex = 0
    private val hiddenChildren = CopyOnWriteArrayList<UIComponent>()

    private val mouseClickListeners = CopyOnWriteArrayList<UIComponent.(UIClickEvent) -> Unit>()
    private val mouseEnterListeners = CopyOnWriteArrayList<UIComponent.() -> Unit>()
    private val mouseLeaveListeners = CopyOnWriteArrayList<UIComponent.() -> Unit>()
    private val keyTypeListeners = CopyOnWriteArrayList<UIComponent.(Char, Int) -> Unit>()

    @Volatile
    private var animation: AnimatingConstraints? = null
    private val timers = ConcurrentHashMap<Int, Timer>()

    /** Lets a subclass write `val child by SomeComponent() childOf this` without importing provideDelegate. */
    operator fun <T : UIComponent> T.getValue(thisRef: Any?, property: KProperty<*>): T = this

    open fun addChild(component: UIComponent): UIComponent {
        // Adding a component to itself is not rejected here, unlike Elementa, which throws.
        insertChild(component, children.size)
        return this
    }

    fun removeChild(component: UIComponent): UIComponent {
        if (children.remove(component)) component.parent = null
        return this
    }

    /** Removes every child, and forgets the hidden ones. */
    fun clearChildren(): UIComponent {
        children.forEach { removeChild(it) }
        hiddenChildren.forEach { it.hiddenFrom = null }
        hiddenChildren.clear()
        return this
    }

    private fun insertChild(component: UIComponent, index: Int) {
        component.parent?.removeChild(component)
        component.hiddenFrom?.hiddenChildren?.remove(component)
        component.hiddenFrom = null
        component.parent = this
        children.add(index, component)
    }

    /** Takes this component out of its parent's children (observers see the removal) and remembers its place. */
    open fun hide(instantly: Boolean = false) {
        val parent = parent ?: return
        hiddenIndex = parent.children.indexOf(this)
        parent.removeChild(this)
        hiddenFrom = parent
        parent.hiddenChildren += this
    }

    /** Puts a hidden component back: at its old place, or last. Does nothing when it is not hidden. */
    open fun unhide(useLastPosition: Boolean = true, instantly: Boolean = false) {
        val parent = hiddenFrom ?: return
        parent.insertChild(this, if (useLastPosition) hiddenIndex.coerceAtMost(parent.children.size) else parent.children.size)
    }

    /** True for the component the pointer is aimed at and its ancestors. */
    val isHovered: Boolean
        get() = generateSequence(Window.aimed) { it.parent }.any { it === this }

    infix fun onMouseClick(method: UIComponent.(UIClickEvent) -> Unit) = apply { mouseClickListeners += method }

    infix fun onMouseEnter(method: UIComponent.() -> Unit) = apply { mouseEnterListeners += method }

    infix fun onMouseLeave(method: UIComponent.() -> Unit) = apply { mouseLeaveListeners += method }

    fun onKeyType(method: UIComponent.(typedChar: Char, keyCode: Int) -> Unit) = apply { keyTypeListeners += method }

    internal fun fireMouseClick(event: UIClickEvent) {
        for (listener in mouseClickListeners) {
            listener(this, event)
            if (event.propagationStopped) return
        }
    }

    internal fun fireMouseEnter() = mouseEnterListeners.forEach { it(this) }

    internal fun fireMouseLeave() = mouseLeaveListeners.forEach { it(this) }

    internal fun fireKeyType(typedChar: Char, keyCode: Int) = keyTypeListeners.forEach { it(this, typedChar, keyCode) }

    fun enableEffect(effect: Effect) = apply {
        effect.boundComponent = this
        effects += effect
    }

    fun setFloating(floating: Boolean) {
        // This only stores the flag. Elementa also registers the component with its window so it
        // is drawn on top.
        this.floating = floating
    }

    fun setY(constraint: Constraint) = apply { constraints.y = constraint }

    fun setColor(constraint: ColorConstraint) = apply { constraints.color = constraint }

    fun setColor(color: Color) = setColor(ConstantColorConstraint(color))

    /** The x in pixels when it was set in pixels, else 0 (the stand-in does no layout); so for the others. */
    open fun getLeft(): Float = (constraints.x as? PixelConstraint)?.value ?: 0f

    open fun getTop(): Float = (constraints.y as? PixelConstraint)?.value ?: 0f

    open fun getWidth(): Float = (constraints.width as? PixelConstraint)?.value ?: 0f

    open fun getHeight(): Float = (constraints.height as? PixelConstraint)?.value ?: 0f

    fun makeAnimation() = AnimatingConstraints(this)

    /** Replaces any running animation; its duration counts from now. */
    fun animateTo(constraints: AnimatingConstraints) {
        constraints.start()
        animation = constraints
    }

    /** Runs [method] with the timer's id after [delay] + [interval] ms, then every [interval] ms, at Window draws. */
    fun startTimer(interval: Long, delay: Long = 0, method: (Int) -> Unit): Int {
        val id = nextTimerId.getAndIncrement()
        timers[id] = Timer(interval * 1_000_000, System.nanoTime() + (delay + interval) * 1_000_000, method)
        return id
    }

    fun stopTimer(id: Int) {
        timers.remove(id)
    }

    /** Finishes the due animation and runs due timers of this component and its shown descendants. */
    internal fun animationFrame(now: Long) {
        animation?.takeIf { it.isDone(now) }?.let {
            animation = null
            it.complete()
        }
        for ((id, timer) in timers) {
            if (now < timer.nextRun) continue
            timer.nextRun = now + timer.intervalNanos
            timer.method(id)
        }
        children.forEach { it.animationFrame(now) }
    }

    /** The tree below this component, one per line: kind, what [describeSelf] adds, and [hidden] for hidden ones. */
    fun describe(): String = StringBuilder().also { describe(it, 0, false) }.toString()

    private fun describe(out: StringBuilder, depth: Int, hidden: Boolean) {
        out.append("  ".repeat(depth)).append(generateSequence<Class<*>>(javaClass) { it.superclass }.first { it.simpleName.isNotEmpty() }.simpleName)
        describeSelf()?.let { out.append(' ').append(it) }
        if (hidden) out.append(" [hidden]")
        out.append('\n')
        children.forEach { it.describe(out, depth + 1, false) }
        hiddenChildren.forEach { it.describe(out, depth + 1, true) }
    }

    /** What [describe] shows after the kind, e.g. a text component's text. */
    protected open fun describeSelf(): String? = null

    private class Timer(val intervalNanos: Long, var nextRun: Long, val method: (Int) -> Unit)

    private companion object {
        val nextTimerId = AtomicInteger()
    }
}
