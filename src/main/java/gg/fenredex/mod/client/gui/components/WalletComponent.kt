/*
 * Shows a gem balance as a small colored block holding a gem icon and a line of text. The block
 * and the outer container size themselves from their children, so the widget grows with the text.
 * A null wallet shows placeholder text until updateWallet stores a wallet and rewrites the label.
 */
package gg.fenredex.mod.client.gui.components

import gg.essential.elementa.components.UIBlock
import gg.essential.elementa.components.UIContainer
import gg.essential.elementa.components.UIText
import gg.essential.elementa.constraints.CenterConstraint
import gg.essential.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.essential.elementa.constraints.ChildBasedSizeConstraint
import gg.essential.elementa.constraints.SiblingConstraint
import gg.essential.elementa.dsl.childOf
import gg.essential.elementa.dsl.constrain
import gg.essential.elementa.dsl.pixels
import gg.essential.elementa.dsl.plus
import gg.essential.universal.ChatColor
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.components.icons.GemIconComponent
import gg.fenredex.mod.client.user.WalletEntity

class WalletComponent(
    wallet: WalletEntity?,
) : UIContainer() {
    private var wallet: WalletEntity? = wallet

    private val background by UIBlock(MantlePalette.buttonsHighlight).constrain {
        // Width is the children's combined width with 6 padding, plus 4 pixels, which leaves room
        // around the 4-pixel icon inset and the text.
        width = ChildBasedSizeConstraint(6f) + 4.pixels
        // Height is the tallest child plus 8 pixels, so centered children get about 4 pixels above
        // and below.
        height = ChildBasedMaxSizeConstraint() + 8.pixels
    } childOf this

    private val gemIcon by GemIconComponent().constrain {
        x = 4.pixels
        y = CenterConstraint()

        width = 8.pixels
        height = 8.pixels
    } childOf background

    private val text by UIText(getFormattedBalance(this.wallet), shadow = false).constrain {
        // The text follows the icon with a 4 pixel gap.
        x = SiblingConstraint(padding = 4f)
        y = CenterConstraint()

        fontProvider = Mantle.bahnschriftFontProvider
    } childOf background

    init {
        constrain {
            // The outer container takes the background's size, since that is its only child.
            width = ChildBasedMaxSizeConstraint()
            height = ChildBasedMaxSizeConstraint()
        }
    }

    fun updateWallet(
        wallet: WalletEntity,
    ) {
        this.wallet = wallet
        // The label is not bound to the wallet, so it has to be set again here, or it would keep
        // showing the old balance.
        text.setText(getFormattedBalance(wallet))
    }

    private fun getFormattedBalance(wallet: WalletEntity?): String {
        // If the wallet is null, this shows "???". For example, 120 gems reads "Current Gems:
        // 120", with the label in gray and the number in white.
        return "${ChatColor.GRAY}Current Gems: ${ChatColor.WHITE}${wallet?.gems ?: "???"}"
    }
}
