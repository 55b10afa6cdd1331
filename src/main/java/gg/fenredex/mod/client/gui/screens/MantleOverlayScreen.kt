/*
 * Shows a full-screen overlay that paints a vertical gradient behind Elementa components: a
 * connection status indicator at the top left, a short-lived Escape hint near the top centre, and
 * a version label at the bottom right. The init block adds a V-key handler that pushes a
 * notification, then builds the hint row and starts the timer that hides it. Each frame,
 * onDrawScreen paints the gradient first and then lets the window draw its components.
 */
package gg.fenredex.mod.client.gui.screens

import gg.essential.elementa.ElementaVersion
import gg.essential.elementa.WindowScreen
import gg.essential.elementa.components.UIContainer
import gg.essential.elementa.components.UIText
import gg.essential.elementa.constraints.CenterConstraint
import gg.essential.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.essential.elementa.constraints.ChildBasedSizeConstraint
import gg.essential.elementa.constraints.SiblingConstraint
import gg.essential.elementa.dsl.childOf
import gg.essential.elementa.dsl.constrain
import gg.essential.elementa.dsl.effect
import gg.essential.elementa.dsl.pixels
import gg.essential.elementa.dsl.plus
import gg.essential.elementa.dsl.provideDelegate
import gg.essential.elementa.dsl.toConstraint
import gg.essential.elementa.effects.OutlineEffect
import gg.essential.universal.UGraphics
import gg.essential.universal.UKeyboard
import gg.essential.universal.UMatrixStack
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.connection.LocalConnectionManager
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.withAlpha
import gg.fenredex.mod.client.gui.components.StatusIndicatorComponent
import gg.fenredex.mod.client.gui.components.icons.LogoIconComponent
import gg.fenredex.mod.client.notifications.Notification
import gg.fenredex.mod.client.notifications.NotificationManager
import gg.fenredex.mod.client.utils.MinecraftUtils
import java.awt.Color
import org.lwjgl.opengl.GL11

class MantleOverlayScreen : WindowScreen(ElementaVersion.V5, drawDefaultBackground = false)
{
    /**
     * Sits 30 px from the top-left corner, with its width set by the widest child and its height
     * by the children's stacked heights.
     */
    private val topLeftItems by UIContainer().constrain {
        x = 30.pixels()
        y = 30.pixels()
        width = ChildBasedMaxSizeConstraint()
        height = ChildBasedSizeConstraint()
    } childOf window

    // Indicator for the local connection state
    private val statusIndicator by StatusIndicatorComponent(
        LocalConnectionManager.connectionState,
        { state -> state.toString() },
        { LogoIconComponent() }
    ).constrain {
        width = 30.pixels()
        height = 30.pixels()
    } childOf topLeftItems

    // Little notification that tells the player to press escape to close the screen
    private val closeHint by UIContainer().constrain {
        x = CenterConstraint()
        y = 60.pixels()
        // SiblingConstraint lines the children up in a row, so the width is the sum of their
        // widths and the height is the tallest child's.
        width = ChildBasedSizeConstraint()
        height = ChildBasedMaxSizeConstraint()
    } childOf window

    // Mantle version at the bottom right
    private val versionText by UIText("Mantle v${MantleConstants.VERSION}").constrain {
        // Passing true measures from the right and bottom edges, so the label stays 18 px from the
        // right and 12 px from the bottom at any window size.
        x = 18.pixels(true)
        y = 12.pixels(true)
        color = MantlePalette.text.toConstraint()
        textScale = 0.75.pixels()
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf window

    init
    {
        // The handler is registered on the window, so it fires for keys typed while this screen is
        // open, and each V press pushes a new notification.
        window.onKeyType { _, keyCode ->

            // Press V to show game version and debug mode
            if (keyCode == UKeyboard.KEY_V)
            {
                NotificationManager.push(
                    Notification(
                        "Mantle v${MantleConstants.VERSION}",
                        "You are playing ${MinecraftUtils.gameVersion} with debug mode set to ${MantleConstants.debugMode}",
                        0
                    )
                )
            }
        }

        // Property initializers run before this block, so closeHint already exists when its
        // children and timer are attached.
        setupCloseHint()
    }

    override fun m_7043_() = false

    /**
     * Vertical gradient over the whole screen, more opaque toward the bottom
     */
    private fun drawBackgroundGradient(stack: UMatrixStack)
    {
        // The top row gets 115 and the bottom row gets 255, so the fill goes from partly
        // see-through at y = 0 to solid at y = f_96544_.
        val top = MantlePalette.overlayGradient.withAlpha(115)
        val bottom = MantlePalette.overlayGradient.withAlpha(255)

        val buffer = UGraphics.getFromTessellator()
        buffer.beginWithDefaultShader(UGraphics.DrawMode.QUADS, UGraphics.CommonVertexFormats.POSITION_COLOR)

        // A single quad spans 0 to f_96543_ across and 0 to f_96544_ down, and the colour is
        // interpolated between the two rows.
        buffer.pos(stack, 0.0, f_96544_.toDouble(), 0.0).color(bottom).endVertex()
        buffer.pos(stack, f_96543_.toDouble(), f_96544_.toDouble(), 0.0).color(bottom).endVertex()
        buffer.pos(stack, f_96543_.toDouble(), 0.0, 0.0).color(top).endVertex()
        buffer.pos(stack, 0.0, 0.0, 0.0).color(top).endVertex()

        UGraphics.enableBlend()
        // Colour is mixed by source alpha so the scene shows through the upper part, while
        // destination alpha simply takes the source value.
        UGraphics.tryBlendFuncSeparate(
            GL11.GL_SRC_ALPHA,
            GL11.GL_ONE_MINUS_SRC_ALPHA,
            GL11.GL_ONE,
            GL11.GL_ZERO
        )
        buffer.drawDirect()
        // Blending is turned off again so that later draws are not blended.
        UGraphics.disableBlend()
    }

    private fun setupCloseHint() {
        // Draw the hint above the other components
        closeHint.setFloating(true)

        // Text
        UIText("Press ").constrain {
            y = CenterConstraint()
            color = MantlePalette.text.toConstraint()
            fontProvider = Mantle.bahnschriftFontProvider
        } childOf closeHint

        // Container
        val keyBackground = UIContainer().constrain {
            x = SiblingConstraint(2.5f)
            // Adding 6 px to each size leaves 3 px around the centred "Esc" label, so a 15 px wide
            // label gives a 21 px box.
            width = ChildBasedSizeConstraint() + 6.pixels()
            height = ChildBasedSizeConstraint() + 6.pixels()
        }.effect(OutlineEffect(Color.WHITE, 1f)) childOf closeHint

        // Text
        UIText("Esc").constrain {
            x = CenterConstraint()
            y = CenterConstraint()
            color = MantlePalette.text.toConstraint()
            fontProvider = Mantle.bahnschriftFontProvider
        } childOf keyBackground

        // Text
        UIText(" to close Mantle's menu screen").constrain {
            x = SiblingConstraint(2.5f)
            y = CenterConstraint()
            color = MantlePalette.text.toConstraint()
            fontProvider = Mantle.bahnschriftFontProvider
        } childOf closeHint

        // Hide after 5 seconds
        closeHint.startTimer(5_000, 0) { timerId ->
            closeHint.stopTimer(timerId)
            closeHint.setFloating(false)
            closeHint.hide(true)
        }
    }

    override fun onDrawScreen(matrixStack: UMatrixStack, mouseX: Int, mouseY: Int, partialTicks: Float) {
        // The gradient is drawn before super so that every component renders on top of it.
        drawBackgroundGradient(matrixStack)
        super.onDrawScreen(matrixStack, mouseX, mouseY, partialTicks)
    }
}
