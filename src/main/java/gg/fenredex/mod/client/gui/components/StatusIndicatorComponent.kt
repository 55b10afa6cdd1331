/*
 * A rounded square shows a yes/no status: its fill and logo colors animate between palette colors
 * whenever the state changes, and hovering shows a tooltip. The tooltip text comes from
 * textBuilder, called with the current status. A left click toggles a pin flag, and while pinned
 * the tooltip stays up after the mouse leaves. Color getters, animations and tooltip text all read
 * the same mapped state.
 */
package gg.fenredex.mod.client.gui.components

import gg.essential.elementa.components.UIContainer
import gg.essential.elementa.components.UIRoundedRectangle
import gg.essential.elementa.constraints.CenterConstraint
import gg.essential.elementa.constraints.FillConstraint
import gg.essential.elementa.constraints.animation.Animations
import gg.essential.elementa.dsl.childOf
import gg.essential.elementa.dsl.constrain
import gg.essential.elementa.dsl.percent
import gg.essential.elementa.dsl.pixels
import gg.essential.elementa.dsl.toConstraint
import gg.essential.elementa.state.BasicState
import gg.essential.elementa.state.MappedState
import gg.essential.elementa.state.State
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.components.icons.IconComponent
import java.awt.Color

class StatusIndicatorComponent(
    state: State<Boolean>,
    private val textBuilder: (Boolean) -> String,
    logoIconBuilder: () -> IconComponent,
) : UIContainer() {

    /**
     * An identity map gives a derived state tied to the caller's state, so the listener registered
     * in init fires when the caller sets that state.
     */
    private val statusState: MappedState<Boolean, Boolean> = state.map { it }

    private val statusIndicator by UIRoundedRectangle(4f).constrain {
        width = FillConstraint()
        height = FillConstraint()

        x = CenterConstraint()
        y = CenterConstraint()

        // Only the starting color is set here; later changes arrive through the animation in init.
        color = getIndicatorColor().toConstraint()
    } childOf this

    private val logo by logoIconBuilder().constrain {
        // The logo covers just over half of the indicator on each axis and stays centered.
        width = 54.5.percent
        height = 54.5.percent

        x = CenterConstraint()
        y = CenterConstraint()

        color = getIndicatorLogoColor().toConstraint()
    } childOf statusIndicator

    private val tooltipState = BasicState(false)
    private val tooltip by TooltipComponent(TooltipComponent.TooltipDirection.LEFT).constrain {
        // x is measured from the indicator's far edge, so the tooltip sits 8 pixels outside it.
        x = 8.pixels(alignOpposite = true, alignOutside = true)
    } childOf statusIndicator

    init {
        // The tooltip starts hidden and only appears on hover.
        tooltip.hide(instantly = true)

        statusState.onSetValue {
            statusIndicator.makeAnimation().apply {
                // Each change starts a 0.5 second eased fade toward the color that
                // getIndicatorColor reads from the state.
                setColorAnimation(Animations.IN_OUT_EXP, 0.5f, getIndicatorColor().toConstraint())
            }.run { statusIndicator.animateTo(this) }

            logo.makeAnimation().apply {
                setColorAnimation(Animations.IN_OUT_EXP, 0.5f, getIndicatorLogoColor().toConstraint())
            }.run { logo.animateTo(this) }
        }

        onMouseEnter {
            // The text is rebuilt on every hover, so it follows changes made while the tooltip was
            // hidden.
            val text = textBuilder(statusState.get())
            tooltip.setText(text)
            tooltip.unhide(instantly = true)
            tooltip.setFloating(true)
        } onMouseLeave {
            // A tooltip pinned by clicking stays visible after the mouse leaves
            if (!tooltipState.get()) {
                tooltip.setFloating(false)
                tooltip.hide(instantly = true)
            }
        } onMouseClick {
            if (it.mouseButton == 0) {
                // A click only flips the pin. Unpinning does not hide the tooltip right away; that
                // happens on the next mouse leave.
                tooltipState.set(!tooltipState.get())
            }
        }

    }

    /**
     * true gives primary, false gives highlight. The logo getter below uses the same choice with
     * its own pair of colors.
     */
    private fun getIndicatorColor(): Color = if (statusState.get()) MantlePalette.primary else MantlePalette.highlight

    private fun getIndicatorLogoColor(): Color = if (statusState.get()) MantlePalette.background else MantlePalette.stroke

    companion object {
        /**
         * Ready-made texts for the caller's textBuilder; this class never refers to them itself.
         */
        const val TOOLTIP_TEXT_APP_CONNECTED = "Mantle is running in the background."
        const val TOOLTIP_TEXT_APP_DISCONNECTED = "Mantle is not running in the background."
        const val TOOLTIP_TEXT_SERVER_CONNECTED = "You shouldn't be able to see this..."
        const val TOOLTIP_TEXT_SERVER_DISCONNECTED = "Mantle is not connected to the server."
    }
}
