// Stand-in for Elementa's FontProvider (gg.essential.elementa.font): the members a custom font overrides.
package gg.essential.elementa.font

import gg.essential.elementa.UIComponent
import gg.essential.elementa.constraints.ConstraintType
import gg.essential.elementa.constraints.resolution.ConstraintVisitor
import gg.essential.universal.UMatrixStack
import java.awt.Color

/**
 * Elementa's FontProvider gets cachedValue, recalculate, constrainTo and visitImpl from
 * SuperConstraint; this stub extends nothing and declares them itself.
 */
interface FontProvider {
    var cachedValue: FontProvider
    var recalculate: Boolean
    var constrainTo: UIComponent?

    fun visitImpl(visitor: ConstraintVisitor, type: ConstraintType)

    fun getStringWidth(string: String, pointSize: Float): Float

    fun getStringHeight(string: String, pointSize: Float): Float

    fun drawString(
        stack: UMatrixStack,
        text: String,
        color: Color,
        x: Float,
        y: Float,
        originalPointSize: Float,
        scale: Float,
        shadow: Boolean,
        shadowColor: Color?,
    )

    fun getBaseLineHeight(): Float

    fun getShadowHeight(): Float

    fun getBelowLineHeight(): Float
}
