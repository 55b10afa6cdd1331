/*
 * Builds a tooltip from two children on a background block: a rotated square as the pointer and a
 * text label. The label uses Mantle's Bahnschrift font provider and the palette's text colour. The
 * block takes its size from its largest child plus padding. Its text starts empty and changes only
 * through setText.
 */
package gg.fenredex.mod.client.gui.components

import gg.essential.elementa.components.UIBlock
import gg.essential.elementa.components.UIText
import gg.essential.elementa.constraints.CenterConstraint
import gg.essential.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.essential.elementa.dsl.childOf
import gg.essential.elementa.dsl.constrain
import gg.essential.elementa.dsl.effect
import gg.essential.elementa.dsl.pixels
import gg.essential.elementa.dsl.plus
import gg.essential.elementa.dsl.provideDelegate
import gg.essential.elementa.dsl.toConstraint
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.effects.RotateEffect

/**
 * Text box with a small pointer on the side given by direction, which faces what it describes.
 */
class TooltipComponent(direction: TooltipDirection) : UIBlock(MantlePalette.background) {

    /**
     * LEFT is the only direction, so the when below is exhaustive; a new direction needs its own
     * branch there.
     */
    enum class TooltipDirection { LEFT }

    private val pointer by UIBlock(MantlePalette.background).constrain {
        // A square turned by 45 degrees, half of it sticking out of the pointing side.
        x = when (direction) {
            TooltipDirection.LEFT -> (-3).pixels
        }
        y = CenterConstraint()
        width = 6.pixels
        height = 6.pixels
    } effect RotateEffect(45f) childOf this

    private val text by UIText("", shadow = false).constrain {
        // 6 px from the left edge, which is half of the 12 px added to the width, so the padding
        // matches on both sides.
        x = 6.pixels
        y = CenterConstraint()
        color = MantlePalette.text.toConstraint()
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf this

    init {
        constrain {
            // Only y is set, so the tooltip is centred vertically in its parent and its x is left
            // to that parent.
            y = CenterConstraint()
            // The pointer is a child too, so the sizes use the larger of text and pointer: a 100
            // px wide, 9 px tall text gives a 112 by 17 tooltip.
            width = ChildBasedMaxSizeConstraint() + 12.pixels
            height = ChildBasedMaxSizeConstraint() + 8.pixels
        }
    }

    fun setText(text: String) {
        this.text.setText(text)
    }
}
