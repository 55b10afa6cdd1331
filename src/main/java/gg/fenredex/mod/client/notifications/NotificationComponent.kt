/*
 * Builds an Elementa notification card that starts just past its parent's right edge, slides in,
 * grows a primary-coloured bar along its bottom for the notification's duration, then slides back
 * out and hides itself. The caller starts this by calling startSwipeInAnimation; the bar and the
 * swipe-out then follow through completion callbacks. Clicking the card runs the notification's
 * action, while a left click on the close icon starts an early swipe-out.
 */
package gg.fenredex.mod.client.notifications

import gg.essential.elementa.components.UIBlock
import gg.essential.elementa.components.UIContainer
import gg.essential.elementa.components.UIWrappedText
import gg.essential.elementa.constraints.ChildBasedSizeConstraint
import gg.essential.elementa.constraints.FillConstraint
import gg.essential.elementa.constraints.SiblingConstraint
import gg.essential.elementa.constraints.animation.AnimationStrategy
import gg.essential.elementa.constraints.animation.Animations
import gg.essential.elementa.dsl.childOf
import gg.essential.elementa.dsl.coerceAtMost
import gg.essential.elementa.dsl.constrain
import gg.essential.elementa.dsl.minus
import gg.essential.elementa.dsl.percent
import gg.essential.elementa.dsl.pixels
import gg.essential.elementa.dsl.toConstraint
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.components.icons.CloseIconComponent

class NotificationComponent(val notification: Notification) : UIBlock() {
    private val content by UIContainer().constrain {
        width = 100.percent
        height = ChildBasedSizeConstraint()
    } childOf this

    private val text by UIContainer().constrain {
        x = 12.pixels
        y = 12.pixels
        // FillConstraint takes the width left after the 12 pixel x offset, so the extra 12 pixels
        // keep a matching margin on the right, where the close button sits.
        width = FillConstraint() - 12.pixels
        height = ChildBasedSizeConstraint()
    } childOf content

    private val titleText by UIWrappedText(notification.title).constrain {
        width = 100.percent
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf text

    private val messageText by UIWrappedText(notification.message).constrain {
        y = SiblingConstraint(5f)
        width = 100.percent
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf text

    private val closeButton by UIContainer().constrain {
        // With the opposite-side flag set, the close button sits 6 pixels from the right edge
        // instead of the left.
        x = 6.pixels(true)
        y = 6.pixels
        width = 6.pixels
        height = 6.pixels
    } childOf content

    private val closeIcon by CloseIconComponent().constrain {
        width = 100.percent
        height = 100.percent
    } childOf closeButton

    private val durationBar by UIContainer().constrain {
        x = 0.pixels
        y = 0.pixels(true)
        // Starts empty; startDurationAnimation widens it to the full card WIDTH.
        width = 0.pixels
        height = 5.pixels
    } childOf this

    private val durationBarSquare by UIBlock(MantlePalette.primary).constrain {
        width = 100.percent
        height = 100.percent
    } childOf durationBar

    init {
        constrain {
            // Both flags place the card's left edge 5 pixels beyond the parent's right edge, so it
            // begins off-screen.
            x = 5.pixels(true, true)
            width = WIDTH.pixels
            // Height follows the children but is capped at 150 pixels.
            height = ChildBasedSizeConstraint(12f) coerceAtMost 150.pixels
            this.color = MantlePalette.background.toConstraint()
        }

        onMouseClick {
            // Nothing runs when the notification has no action.
            notification.action?.let(NotificationManager::run)
        }

        closeButton.onMouseClick { event ->
            if (event.mouseButton == 0) {
                // A faster, shorter swipe-out than the default one-second exit.
                startSwipeOutAnimation(Animations.OUT_QUART, 0.75f)
                // Stops the click here, so the notification's own action does not run as well.
                event.stopImmediatePropagation()
            }
        }
    }

    fun startSwipeInAnimation() {
        makeAnimation().apply {
            // Moves x from the off-screen start to 0 over one second; the countdown bar starts
            // only after the card has arrived.
            setXAnimation(Animations.IN_OUT_EXP, 1f, 0.pixels())

            onComplete {
                startDurationAnimation()
            }
        }.also {
            animateTo(it)
        }
    }

    private fun startDurationAnimation() {
        durationBar.makeAnimation().apply {
            // The duration is in milliseconds, so 5000 becomes a 5 second linear fill.
            this.setWidthAnimation(Animations.LINEAR, notification.duration / 1000f, WIDTH.pixels)
            onComplete {
                startSwipeOutAnimation()
            }
        }.also { durationBar.animateTo(it) }
    }

    private fun startSwipeOutAnimation(
        animation: AnimationStrategy = Animations.IN_OUT_EXP,
        duration: Float = SWIPE_DURATION
    ) {
        makeAnimation().apply {
            // Returns to the same off-screen position set in init before hiding.
            setXAnimation(animation, duration, 5.pixels(true, true))

            onComplete {
                hide()
            }
        }.also {
            animateTo(it)
        }
    }

    companion object {
        const val WIDTH = 190
        const val SWIPE_DURATION = 1f
    }
}
