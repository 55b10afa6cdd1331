// Stand-in for Elementa's basic components (gg.essential.elementa.components): plain tree nodes that
// keep what they would draw (colour, radius, text) and draw nothing.
package gg.essential.elementa.components

import gg.essential.elementa.UIComponent
import gg.essential.elementa.constraints.ConstantColorConstraint
import java.awt.Color

open class UIContainer : UIComponent()

open class UIBlock(color: Color = Color.WHITE) : UIComponent() {
    init {
        constraints.color = ConstantColorConstraint(color)
    }
}

open class UIRoundedRectangle(val radius: Float) : UIComponent()

open class UIText(private var text: String = "", val shadow: Boolean = true) : UIComponent() {
    fun getText() = text

    fun setText(text: String) {
        this.text = text
    }

    override fun describeSelf() = describeText(text)
}

open class UIWrappedText(private var text: String = "", val shadow: Boolean = true) : UIComponent() {
    fun getText() = text

    fun setText(text: String) {
        this.text = text
    }

    override fun describeSelf() = describeText(text)
}

/** The text in quotes, without its § formatting codes. */
private fun describeText(text: String) = "\"" + text.replace(Regex("§."), "") + "\""
