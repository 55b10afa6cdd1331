// Stand-in for Elementa's UIConstraints: the constraints set in a constrain { } block, kept as objects.
package gg.essential.elementa

import gg.essential.elementa.constraints.AdditiveConstraint
import gg.essential.elementa.constraints.ColorConstraint
import gg.essential.elementa.constraints.ConstantColorConstraint
import gg.essential.elementa.constraints.Constraint
import gg.essential.elementa.constraints.PixelConstraint
import gg.essential.elementa.font.FontProvider
import java.awt.Color

/**
 * Null by default in this stub; Elementa gives a default font.
 */
class UIConstraints {
    var x: Constraint = PixelConstraint(0f)
    var y: Constraint = PixelConstraint(0f)
    var width: Constraint = PixelConstraint(0f)
    var height: Constraint = PixelConstraint(0f)
    var color: ColorConstraint = ConstantColorConstraint(Color.WHITE)
    var fontProvider: FontProvider? = null
    var textScale: Constraint = PixelConstraint(1f)

    /** Lets a constrain { } block add constraints without importing the DSL's plus. */
    operator fun Constraint.plus(other: Constraint) = AdditiveConstraint(this, other)
}
