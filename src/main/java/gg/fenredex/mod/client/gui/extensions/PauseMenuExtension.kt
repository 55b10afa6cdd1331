/*
 * Adds two connection status indicators, a bottom-centred row of Wardrobe and Store buttons, and a
 * hidden wardrobe modal to the pause screen's window. beforeInitialize registers listeners for the
 * backend session state and for wallet and wardrobe events, and routes them to components held in
 * this object's fields. Those fields stay null until onScreenInit builds the components, so the
 * safe calls drop any update that arrives first. Each onScreenInit clears the window and rebuilds
 * every component, replacing the fields the listeners read.
 */
package gg.fenredex.mod.client.gui.extensions

import dev.deftu.eventbus.on
import gg.essential.elementa.components.UIContainer
import gg.essential.elementa.components.UIText
import gg.essential.elementa.constraints.CenterConstraint
import gg.essential.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.essential.elementa.constraints.ChildBasedSizeConstraint
import gg.essential.elementa.constraints.SiblingConstraint
import gg.essential.elementa.dsl.childOf
import gg.essential.elementa.dsl.constrain
import gg.essential.elementa.dsl.pixels
import gg.essential.elementa.dsl.provideDelegate
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.connection.LocalConnectionManager
import gg.fenredex.mod.client.events.UserWalletUpdateEvent
import gg.fenredex.mod.client.events.UserWardrobeUpdateEvent
import gg.fenredex.mod.client.gui.components.StatusIndicatorComponent
import gg.fenredex.mod.client.gui.components.icons.BlockIconComponent
import gg.fenredex.mod.client.gui.components.icons.HangerIconComponent
import gg.fenredex.mod.client.gui.components.icons.LogoIconComponent
import gg.fenredex.mod.client.gui.components.interactions.ButtonComponent
import gg.fenredex.mod.client.gui.components.interactions.ModalComponent
import gg.fenredex.mod.client.gui.components.wardrobe.WardrobeModalContentComponent
import gg.fenredex.mod.client.sse.ServerSessionManager
import net.minecraft.client.gui.screens.PauseScreen

object PauseMenuExtension : ScreenWindowExtension<PauseScreen>(PauseScreen::class.java) {

    /**
     * Reassigned by setupIndicators on every screen init; the session listener reads
     * backendIndicator.
     */
    private var appIndicator: StatusIndicatorComponent? = null
    private var backendIndicator: StatusIndicatorComponent? = null

    /**
     * Set by setupModals; the wardrobe button reveals the modal, and the bus listeners push data
     * into its content.
     */
    private var wardrobeModal: ModalComponent? = null
    private var wardrobeModalContent: WardrobeModalContentComponent? = null

    override fun beforeInitialize() {
        // Hides the backend indicator on connect and shows it on disconnect; before the first
        // screen init the null field makes this do nothing.
        ServerSessionManager.connectionState.onSetValue { connected ->
            if (connected) {
                backendIndicator?.hide(instantly = true)
            } else {
                backendIndicator?.unhide()
            }
        }

        // Wallet and wardrobe updates only reach content that already exists; nothing here replays
        // an update received before the modal was built.
        Mantle.eventBus.on<UserWalletUpdateEvent> {
            wardrobeModalContent?.updateWallet(wallet)
        }

        Mantle.eventBus.on<UserWardrobeUpdateEvent> {
            wardrobeModalContent?.updateWardrobe(wardrobe)
        }
    }

    override fun onScreenInit() {
        // Clearing first keeps a repeated init from stacking a second copy of every component in
        // the window.
        window.clearChildren()

        // The modal comes last so that it covers the indicators and the button row.
        setupIndicators()
        setupButtons()
        setupModals()
    }

    /**
     * Both indicators sit at x 20 pixels. The app indicator is at y 20 and is 30 pixels tall, so
     * SiblingConstraint(5f) places the backend indicator at 20 + 30 + 5 = 55.
     */
    private fun setupIndicators() {
        appIndicator = StatusIndicatorComponent(
            LocalConnectionManager.connectionState,
            { connected -> if (connected) "Connected" else "Disconnected" },
            { LogoIconComponent() }
        ).constrain {
            x = 20.pixels
            y = 20.pixels

            width = 30.pixels
            height = 30.pixels
        } childOf window

        backendIndicator = StatusIndicatorComponent(
            ServerSessionManager.connectionState,
            { connected -> if (connected) "Connected" else "Disconnected" },
            { LogoIconComponent() }
        ).constrain {
            x = 20.pixels
            y = SiblingConstraint(5f)

            width = 30.pixels
            height = 30.pixels
        } childOf window

        // The backend indicator is only shown while the session is disconnected
        if(ServerSessionManager.connectionState.get()) {
            backendIndicator?.hide(instantly = true)
        }
    }

    private fun setupButtons() {
        // The row's width comes from its buttons' widths and its height from the tallest button.
        // With alignOpposite, the 24 pixels are measured from the window's bottom edge.
        val buttons by UIContainer().constrain {
            width = ChildBasedSizeConstraint(3f)
            height = ChildBasedMaxSizeConstraint()

            x = CenterConstraint()
            y = 24.pixels(alignOpposite = true)
        } childOf window

        val wardrobeButton by ButtonComponent() childOf buttons

        // Wrapping the icon and label in one container lets the pair be centred together inside
        // the button.
        val wardrobeButtonContent by UIContainer().constrain {
            x = CenterConstraint()
            y = CenterConstraint()

            width = ChildBasedSizeConstraint(5f)
            height = ChildBasedMaxSizeConstraint()
        } childOf wardrobeButton

        val wardrobeButtonIcon by HangerIconComponent().constrain {
            y = CenterConstraint()

            width = 12.pixels
            height = 12.pixels
        } childOf wardrobeButtonContent

        val wardrobeButtonText by UIText("Wardrobe").constrain {
            // Places the label 5 pixels to the right of the 12-pixel icon.
            x = SiblingConstraint(5f)
            y = CenterConstraint()

            fontProvider = Mantle.bahnschriftFontProvider
        } childOf wardrobeButtonContent

        // Opens the modal that setupModals created hidden.
        wardrobeButton.onMouseClick {
            wardrobeModal?.unhide()
        }

        val storeButton by ButtonComponent().constrain {
            x = SiblingConstraint(6f)
        } childOf buttons

        val storeButtonContent by UIContainer().constrain {
            x = CenterConstraint()
            y = CenterConstraint()

            width = ChildBasedSizeConstraint(5f)
            height = ChildBasedMaxSizeConstraint()
        } childOf storeButton

        val storeButtonIcon by BlockIconComponent().constrain {
            y = CenterConstraint()

            width = 12.pixels
            height = 12.pixels
        } childOf storeButtonContent

        val storeButtonText by UIText("Store").constrain {
            x = SiblingConstraint(5f)
            y = CenterConstraint()

            fontProvider = Mantle.bahnschriftFontProvider
        } childOf storeButtonContent
    }

    private fun setupModals() {
        // Added last so it draws above the indicators and the button row, and hidden so it only
        // appears through the wardrobe button.
        wardrobeModal = ModalComponent() childOf window
        wardrobeModal?.hide()

        // The content receives the modal it lives in; it is centred and sized from its own
        // children.
        wardrobeModalContent = WardrobeModalContentComponent(wardrobeModal!!).constrain {
            x = CenterConstraint()
            y = CenterConstraint()

            width = ChildBasedSizeConstraint()
            height = ChildBasedSizeConstraint()
        } childOf wardrobeModal!!
    }
}
