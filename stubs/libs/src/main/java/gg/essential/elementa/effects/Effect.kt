// Stand-in for Elementa's effects (gg.essential.elementa.effects). The stand-in draws nothing, so the
// hooks are never called by it; effects are kept on the component they were enabled on.
package gg.essential.elementa.effects

import gg.essential.elementa.UIComponent
import gg.essential.universal.UMatrixStack
import java.awt.Color

open class Effect {
    /** The component this effect was enabled on. */
    lateinit var boundComponent: UIComponent
        internal set

    open fun beforeDraw(matrixStack: UMatrixStack) {}

    open fun afterDraw(matrixStack: UMatrixStack) {}
}

class OutlineEffect(val color: Color, val width: Float) : Effect()
