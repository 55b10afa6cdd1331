// Stand-in for Elementa's DSL (gg.essential.elementa.dsl): building the tree and its constraints.
package gg.essential.elementa.dsl

import gg.essential.elementa.UIComponent
import gg.essential.elementa.UIConstraints
import gg.essential.elementa.constraints.AdditiveConstraint
import gg.essential.elementa.constraints.BasicConstraint
import gg.essential.elementa.constraints.CoerceAtLeastConstraint
import gg.essential.elementa.constraints.CoerceAtMostConstraint
import gg.essential.elementa.constraints.ConstantColorConstraint
import gg.essential.elementa.constraints.Constraint
import gg.essential.elementa.constraints.PixelConstraint
import gg.essential.elementa.constraints.RelativeConstraint
import gg.essential.elementa.constraints.SubtractiveConstraint
import gg.essential.elementa.constraints.animation.AnimatingConstraints
import gg.essential.elementa.effects.Effect
import java.awt.Color
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <T : UIComponent> T.constrain(config: UIConstraints.() -> Unit): T = apply { constraints.config() }

infix fun <T : UIComponent> T.childOf(parent: UIComponent): T = apply { parent.addChild(this) }

infix fun <T : UIComponent> T.effect(effect: Effect): T = apply { enableEffect(effect) }

/**
 * Unlike Elementa, whose provideDelegate also sets the component's componentName from the
 * property's name, this stub ignores the property and only hands the component back on each read.
 */
operator fun <T : UIComponent> T.provideDelegate(thisRef: Any?, property: KProperty<*>): ReadOnlyProperty<Any?, T> =
    ReadOnlyProperty { _, _ -> this }

/** Starts an animation built by [block]. */
fun <T : UIComponent> T.animate(block: AnimatingConstraints.() -> Unit): T = apply { animateTo(makeAnimation().apply(block)) }

val Number.pixels: PixelConstraint
    get() = pixels()

fun Number.pixels(alignOpposite: Boolean = false, alignOutside: Boolean = false) =
    PixelConstraint(toFloat(), alignOpposite, alignOutside)

val Number.percent: RelativeConstraint
    get() = percent()

fun Number.percent() = RelativeConstraint(toFloat() / 100f)

operator fun Constraint.plus(other: Constraint) = AdditiveConstraint(this, other)

operator fun Constraint.minus(other: Constraint) = SubtractiveConstraint(this, other)

infix fun Constraint.coerceAtMost(atMost: Constraint) = CoerceAtMostConstraint(this, atMost)

infix fun Constraint.coerceAtLeast(atLeast: Constraint) = CoerceAtLeastConstraint(this, atLeast)

/**
 * Elementa returns a BasicHeightConstraint here; this stub gives the one shared BasicConstraint
 * type.
 */
fun basicHeightConstraint(calculator: (UIComponent) -> Float) = BasicConstraint(calculator)

fun Color.toConstraint() = ConstantColorConstraint(this)
