/*
 * Defines a block with a one-pixel outline that holds its children inside an inner container
 * padded by 12 pixels per axis. The button sizes itself to that container and fades its background
 * colour on hover.
 */
package gg.fenredex.mod.client.gui.components.interactions

import gg.essential.elementa.UIComponent
import gg.essential.elementa.components.UIBlock
import gg.essential.elementa.components.UIContainer
import gg.essential.elementa.constraints.ChildBasedSizeConstraint
import gg.essential.elementa.constraints.animation.Animations
import gg.essential.elementa.dsl.animate
import gg.essential.elementa.dsl.constrain
import gg.essential.elementa.dsl.pixels
import gg.essential.elementa.dsl.toConstraint
import gg.essential.elementa.effects.OutlineEffect
import gg.fenredex.mod.client.gui.MantlePalette

class ButtonComponent : UIBlock(MantlePalette.background) {

    /**
     * Sized to its children plus 12 pixels. For example, a 20×8 child gives a 32×20 content area,
     * and the button takes that size too.
     */
    private val content = UIContainer().constrain {
        width = ChildBasedSizeConstraint() + 12.pixels
        height = ChildBasedSizeConstraint() + 12.pixels
    }

    // Children go into the padded content container instead of the button itself.
    override fun addChild(component: UIComponent): UIComponent {
        content.addChild(component)

        // Returns the button rather than the content container, so chained calls still target the
        // button.
        return this
    }

    init {
        enableEffect(OutlineEffect(MantlePalette.primary, 1.0f))

        // Uses super so the content container is attached to the block itself and not passed back
        // into the overridden addChild.
        super.addChild(content)

        constrain {
            width = ChildBasedSizeConstraint()
            height = ChildBasedSizeConstraint()
        }

        // Entering fades to the highlight colour over 0.25 seconds, and leaving fades back to the
        // base background colour.
        onMouseEnter {
            animate {
                setColorAnimation(Animations.IN_OUT_EXP, 0.25f, MantlePalette.buttonsHighlight.toConstraint())
            }
        } .onMouseLeave {
            animate {
                setColorAnimation(Animations.IN_OUT_EXP, 0.25f, MantlePalette.background.toConstraint())
            }
        }
    }
}
