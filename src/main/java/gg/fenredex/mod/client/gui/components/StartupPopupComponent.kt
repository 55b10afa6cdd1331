/*
 * A notification panel, built with Elementa, that parks just below its parent's bottom edge, moves
 * up to 16 pixels above that edge when shown, and slides back down and hides itself when its close
 * box is left-clicked. The outlined background fills the panel's width and grows with the wrapped
 * text. Close callbacks registered through onClose run right after the slide-out starts, not when
 * it ends.
 */
package gg.fenredex.mod.client.gui.components

import gg.essential.elementa.components.UIBlock
import gg.essential.elementa.components.UIContainer
import gg.essential.elementa.components.UIWrappedText
import gg.essential.elementa.constraints.CenterConstraint
import gg.essential.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.essential.elementa.constraints.ChildBasedSizeConstraint
import gg.essential.elementa.constraints.FillConstraint
import gg.essential.elementa.constraints.PixelConstraint
import gg.essential.elementa.constraints.animation.Animations
import gg.essential.elementa.dsl.animate
import gg.essential.elementa.dsl.childOf
import gg.essential.elementa.dsl.coerceAtLeast
import gg.essential.elementa.dsl.constrain
import gg.essential.elementa.dsl.effect
import gg.essential.elementa.dsl.percent
import gg.essential.elementa.dsl.pixels
import gg.essential.elementa.dsl.plus
import gg.essential.elementa.dsl.minus
import gg.essential.elementa.dsl.provideDelegate
import gg.essential.elementa.effects.OutlineEffect
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.components.icons.CloseIconComponent

class StartupPopupComponent(private val initialStart: Boolean, private val textContent: String) : UIContainer() {

    companion object {
        /**
         * Both constraints live in the companion object, so every popup uses the same resting
         * spot: centered horizontally, 16 pixels up from the bottom.
         */
        private val screenPosX = CenterConstraint()
        private val screenPosY = 16.pixels(alignOpposite = true)

        const val ONBOARDING_TEXT =
            "Looks like you don't have the Mantle App installed! For the Mantle Mod to function, you need to have the App open. Click me to get started!"
        const val CRACKED_TEXT =
            "Mantle requires you to own an official Minecraft account. Please purchase a licensed copy of the game to continue."

    }

    /**
     * Callbacks run in the order they were added, and one added twice runs twice.
     */
    private val closeListeners = mutableListOf<() -> Unit>()

    private val background by UIBlock(MantlePalette.background).constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        width = FillConstraint()
        // This takes the tallest child, which is the content block; the 6-pixel close button is
        // shorter, so it never sets the height.
        height = ChildBasedMaxSizeConstraint()
    } effect OutlineEffect(MantlePalette.primary, 1f) childOf this

    private val content by UIContainer().constrain {
        width = 100.percent()
        // The text sits at y 6, so adding 12 pixels leaves 6 pixels below it as well; for example,
        // 20 pixels of text gives a 32-pixel block.
        height = ChildBasedSizeConstraint() + 12.pixels()
    } childOf background

    private val text by UIWrappedText(textContent).constrain {
        x = 8.pixels()
        y = 6.pixels()
        // This leaves an 8-pixel margin on each side, so in the 174-pixel popup the text wraps at
        // 158 pixels.
        width = 100.percent() - 16.pixels()
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf content

    private val closeButton by UIContainer().constrain {
        x = 8.pixels(alignOpposite = true)
        y = 8.pixels()
        width = 6.pixels()
        height = 6.pixels()
    } childOf background

    private val closeIcon by CloseIconComponent().constrain {
        width = 100.percent()
        height = 100.percent()
    } childOf closeButton

    init {
        constrain {
            x = screenPosX
            // This starts the popup 1 pixel below the parent's bottom edge, off screen, which
            // gives showNaturally somewhere to slide up from.
            y = 1.pixels(alignOpposite = true, alignOutside = true)
            width = 174.pixels()
            height = ChildBasedSizeConstraint() coerceAtLeast 32.pixels()
        }

        closeButton.onMouseClick {
            // Only mouse button 0 closes the popup.
            if (it.mouseButton == 0) {
                hideNaturally()

                // This keeps the click from reaching any other handlers.
                it.stopImmediatePropagation()

                for (element in closeListeners) {
                    element()
                }
            }
        }
    }

    fun onClose(listener: () -> Unit) {
        closeListeners += listener
    }

    // Brings the popup on screen, animating it in only on the initial start.

    fun showNaturally() {
        // The slide-in lasts 3 seconds only on the initial start; otherwise the popup jumps
        // straight into place.
        if (initialStart) animate {
            setYAnimation(Animations.OUT_EXP, 3f, screenPosY)
        } else {
            setY(screenPosY)
        }
    }

    // animates the popup offscreen and removes it from the window.

    fun hideNaturally() {
        animate {
            setYAnimation(
                Animations.OUT_EXP, 1.5f, (PixelConstraint(1f, alignOpposite = true, alignOutside = true))
            )

            // The popup is hidden only after the slide-out has finished.
            onComplete { hide(true) }
        }
    }
}
