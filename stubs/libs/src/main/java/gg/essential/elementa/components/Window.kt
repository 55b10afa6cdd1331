// Stand-in for Elementa's Window: the root of a component tree. With no pixels, the pointer is aimed
// at a component (aim) instead of moved; clicks and keys go to the aimed component, and draw
// finishes due animations and timers.
package gg.essential.elementa.components

import gg.essential.elementa.ElementaVersion
import gg.essential.elementa.UIComponent
import gg.essential.elementa.events.UIClickEvent
import gg.essential.universal.UMatrixStack
import java.util.concurrent.ConcurrentLinkedQueue

open class Window(val version: ElementaVersion) : UIComponent() {

    /** Runs the queued render operations, then finishes the due animations and timers of the shown tree. */
    fun draw(matrixStack: UMatrixStack) {
        drawListener?.accept(this)
        while (true) (renderOperations.poll() ?: break)()
        animationFrame(System.nanoTime())
    }

    /** Gives the click to the aimed component if it is in this window, then to its ancestors, until one stops it. */
    fun mouseClick(mouseX: Double, mouseY: Double, button: Int) {
        // Ignores mouseX and mouseY; Elementa's Window finds the target by position instead.
        val chain = generateSequence(aimed) { it.parent }.toList()
        if (chain.lastOrNull() !== this) return
        val event = UIClickEvent(button)
        for (component in chain) {
            component.fireMouseClick(event)
            if (event.propagationStopped) return
        }
    }

    /** Nothing listens for releases. */
    fun mouseRelease() {}

    /** Gives the key to the aimed component if it is in this window, then to the window's own listeners. */
    fun keyType(typedChar: Char, keyCode: Int) {
        val target = aimed
        // The aimed component stands in for the focused one Elementa's Window sends keys to.
        if (target !== this && generateSequence(target) { it.parent }.any { it === this }) target?.fireKeyType(typedChar, keyCode)
        fireKeyType(typedChar, keyCode)
    }

    /** Nothing to lay out. */
    fun onWindowResize() {}

    companion object {
        private val renderOperations = ConcurrentLinkedQueue<() -> Unit>()

        /** Stand-in only: told of each window as it draws, so the stand-in game knows the windows of a frame. */
        @JvmStatic
        @Volatile
        var drawListener: java.util.function.Consumer<Window>? = null

        /** Runs [operation] at the next draw of any window. */
        @JvmStatic
        fun enqueueRenderOperation(operation: () -> Unit) {
            renderOperations += operation
        }

        /** The component the pointer is on, in any window; null when none. */
        @JvmStatic
        @Volatile
        var aimed: UIComponent? = null
            private set

        /**
         * Puts the pointer on [component] (null: on nothing): mouse leave runs on the old component and
         * its ancestors that the new one is not in, innermost first; mouse enter on the new ones, outermost first.
         */
        @JvmStatic
        fun aim(component: UIComponent?) {
            val old = generateSequence(aimed) { it.parent }.toList()
            val new = generateSequence(component) { it.parent }.toList()
            aimed = component
            old.filter { o -> new.none { it === o } }.forEach { it.fireMouseLeave() }
            new.filter { n -> old.none { it === n } }.asReversed().forEach { it.fireMouseEnter() }
        }
    }
}
