// Stand-in for Elementa's constraints (gg.essential.elementa.constraints): each one is kept as a plain
// object on the component; the stand-in does no layout, so none is ever resolved to a position.
package gg.essential.elementa.constraints

import gg.essential.elementa.UIComponent
import java.awt.Color

/** A position, size or scale constraint. */
interface Constraint

interface ColorConstraint

enum class ConstraintType { X, Y, WIDTH, HEIGHT, COLOR, TEXT_SCALE, FONT_PROVIDER }

class PixelConstraint(val value: Float, val alignOpposite: Boolean = false, val alignOutside: Boolean = false) : Constraint

/** A fraction of the parent's size: 100.percent is 1. */
class RelativeConstraint(val value: Float) : Constraint

class CenterConstraint : Constraint

class SiblingConstraint(val padding: Float = 0f, val alignOpposite: Boolean = false) : Constraint

class ChildBasedSizeConstraint(val padding: Float = 0f) : Constraint

class ChildBasedMaxSizeConstraint : Constraint

class FillConstraint : Constraint

/** A height computed by [calculator] from the component. */
class BasicConstraint(val calculator: (UIComponent) -> Float) : Constraint

class AdditiveConstraint(val first: Constraint, val second: Constraint) : Constraint

class SubtractiveConstraint(val first: Constraint, val second: Constraint) : Constraint

class CoerceAtMostConstraint(val constraint: Constraint, val atMost: Constraint) : Constraint

class CoerceAtLeastConstraint(val constraint: Constraint, val atLeast: Constraint) : Constraint

class ConstantColorConstraint(val color: Color) : ColorConstraint

class InheritedColorConstraint : ColorConstraint
