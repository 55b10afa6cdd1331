// Stand-in for Elementa's animations (gg.essential.elementa.constraints.animation). The stand-in has no
// frames to ease through: an animation sets its target constraints, and runs its onComplete listeners,
// once its longest duration has passed in wall-clock time, at the first Window draw after that.
package gg.essential.elementa.constraints.animation

import gg.essential.elementa.UIComponent
import gg.essential.elementa.constraints.ColorConstraint
import gg.essential.elementa.constraints.Constraint

/** The easing curve; kept only to be named, since nothing is eased. */
interface AnimationStrategy

enum class Animations : AnimationStrategy { LINEAR, OUT_EXP, IN_OUT_EXP, OUT_QUART }

class AnimatingConstraints(private val component: UIComponent) {
    private val targets = mutableListOf<() -> Unit>()
    private val completeListeners = mutableListOf<() -> Unit>()
    private var durationNanos = 0L
    private var startedAt = 0L

    fun setXAnimation(strategy: AnimationStrategy, time: Float, newConstraint: Constraint) =
        target(time) { component.constraints.x = newConstraint }

    fun setYAnimation(strategy: AnimationStrategy, time: Float, newConstraint: Constraint) =
        target(time) { component.constraints.y = newConstraint }

    fun setWidthAnimation(strategy: AnimationStrategy, time: Float, newConstraint: Constraint) =
        target(time) { component.constraints.width = newConstraint }

    fun setColorAnimation(strategy: AnimationStrategy, time: Float, newConstraint: ColorConstraint) =
        target(time) { component.constraints.color = newConstraint }

    fun onComplete(method: () -> Unit) = apply { completeListeners += method }

    private fun target(seconds: Float, setter: () -> Unit) = apply {
        targets += setter
        durationNanos = maxOf(durationNanos, (seconds * 1_000_000_000L).toLong())
    }

    internal fun start() {
        startedAt = System.nanoTime()
    }

    internal fun isDone(now: Long) = now - startedAt >= durationNanos

    internal fun complete() {
        targets.forEach { it() }
        completeListeners.forEach { it() }
    }
}
