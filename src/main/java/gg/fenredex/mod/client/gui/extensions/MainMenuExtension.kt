/*
 * Adds UI to the title screen: two connection status indicators in the top-left corner, a centred
 * row of Wardrobe and Store buttons near the bottom, a hidden wardrobe modal and a startup popup.
 * beforeInitialize registers listeners for connection state and for wallet and wardrobe events.
 * Each screen init clears the window and rebuilds the indicators, then the buttons, then the
 * modal. Each render tick decides whether to build and show the popup. Because this is a singleton
 * object, the popup flags last across screen inits, while the component references are replaced on
 * each init.
 */
package gg.fenredex.mod.client.gui.extensions

import dev.deftu.eventbus.on
import gg.essential.elementa.components.UIContainer
import gg.essential.elementa.components.UIText
import gg.essential.elementa.components.Window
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
import gg.fenredex.mod.client.gui.components.StartupPopupComponent
import gg.fenredex.mod.client.gui.components.StatusIndicatorComponent
import gg.fenredex.mod.client.gui.components.icons.BlockIconComponent
import gg.fenredex.mod.client.gui.components.icons.HangerIconComponent
import gg.fenredex.mod.client.gui.components.icons.LogoIconComponent
import gg.fenredex.mod.client.gui.components.interactions.ButtonComponent
import gg.fenredex.mod.client.gui.components.interactions.ModalComponent
import gg.fenredex.mod.client.gui.components.wardrobe.WardrobeModalContentComponent
import gg.fenredex.mod.client.sse.ServerSessionManager
import net.minecraft.client.gui.screens.TitleScreen

internal object MainMenuExtension : ScreenWindowExtension<TitleScreen>(
    TitleScreen::class.java
) {
    /**
     * True only until the first render tick builds a popup. That first popup gets true, and every
     * later one gets false.
     */
    private var initialStart = true
    /**
     * Reset by each onScreenInit, so showNaturally runs at most once per screen init rather than
     * once per frame.
     */
    private var isPopupShown = false

    /**
     * Set only by the popup's close handler and never reset here. Once it is true, onRenderTick
     * returns at once, so no popup is rebuilt or shown again.
     */
    internal var isPopupClosed = false
    private var popup: StartupPopupComponent? = null
    private var appIndicator: StatusIndicatorComponent? = null
    /**
     * Stays null until onScreenInit, so the connection listener's safe calls do nothing before the
     * screen is built.
     */
    internal var backendIndicator: StatusIndicatorComponent? = null

    internal var wardrobeModal: ModalComponent? = null
    internal var wardrobeModalContent: WardrobeModalContentComponent? = null

    override fun beforeInitialize() {
        // The backend indicator shows only while disconnected. The wardrobe content built before
        // sign-in has no self user, so once connected it is built again on the render thread; the
        // wallet and wardrobe listeners refresh it there too, after any rebuild queued before
        // them, once setupModals has created the content; before that the null check makes them
        // do nothing.
        ServerSessionManager.connectionState.onSetValue { connected ->
            if (connected) {
                backendIndicator?.hide(instantly = true)
                Window.enqueueRenderOperation {
                    wardrobeModal?.let { it.clearChildren(); setupWardrobeContent() }
                }
            } else {
                backendIndicator?.unhide()
            }
        }

        Mantle.eventBus.on<UserWalletUpdateEvent> {
            Window.enqueueRenderOperation { wardrobeModalContent?.updateWallet(wallet) }
        }

        Mantle.eventBus.on<UserWardrobeUpdateEvent> {
            Window.enqueueRenderOperation { wardrobeModalContent?.updateWardrobe(wardrobe) }
        }
    }

    override fun onScreenInit() {
        // Clearing drops the components of the previous init, so reopening the title screen does
        // not stack duplicates. Nulling popup makes the next render tick build a fresh one.
        window.clearChildren()

        popup = null
        isPopupShown = false

        // setupModals must run after the others because setupWardrobeContent needs the modal it
        // creates.
        setupIndicators()
        setupButtons()
        setupModals()
    }

    override fun onRenderTick() {
        if (isPopupClosed) return
        // A popup is built when this init has none yet, or on the very first tick. For example,
        // the first tick sees initialStart true and builds with true; after a later reinit, popup
        // is null, so a new one is built with false.
        if (popup == null || initialStart) {
            popup =
                StartupPopupComponent(initialStart, if (Mantle.isCrackedUser) StartupPopupComponent.CRACKED_TEXT else StartupPopupComponent.ONBOARDING_TEXT).childOf(
                    window
                )

            // Clicking anywhere on the popup hides it.
            popup?.onMouseClick {
                popup?.hide()
            }

            popup?.onClose {
                isPopupClosed = true
            }

            initialStart = false
        }

        // Only users who have never connected the local app, or cracked users, see the popup. For
        // everyone else it is built but left unshown.
        if (!LocalConnectionManager.hasConnectedPreviously || Mantle.isCrackedUser) {
            if (!isPopupShown) {
                popup?.showNaturally()
                isPopupShown = true
            }
        }
    }

    private fun setupIndicators() {
        appIndicator = StatusIndicatorComponent(
            LocalConnectionManager.connectionState,
            { connected -> if (connected) "App connected." else "App disconnected." },
            { LogoIconComponent() }
        ).constrain {
            x = 20.pixels
            y = 20.pixels

            width = 30.pixels
            height = 30.pixels
        }.childOf(window)

        // Its text follows the server session state. The connection listener in beforeInitialize
        // hides or shows it as that state changes.
        backendIndicator = StatusIndicatorComponent(
            ServerSessionManager.connectionState,
            { connected ->
                if (connected) {
                    "Mantle services connected."
                } else {
                    "Mantle services disconnected."
                }
            },
            { LogoIconComponent() }
        ).constrain {
            x = 20.pixels
            // Placed below the preceding sibling, the app indicator, with a 5 pixel gap, so it
            // must be added after appIndicator.
            y = SiblingConstraint(5f)

            width = 30.pixels
            height = 30.pixels
        }.childOf(window)

        // The listener reacts to later changes; the state at build time is applied here, so an
        // already-connected session starts with the indicator hidden.
        if (ServerSessionManager.connectionState.get()) {
            backendIndicator?.hide(instantly = true)
        }
    }

    private fun setupButtons() {
        val buttons by UIContainer().constrain {
            // The width is the two buttons plus 3 pixels of padding. The row is centred
            // horizontally and sits 24 pixels above the bottom edge.
            width = ChildBasedSizeConstraint(3f)
            height = ChildBasedMaxSizeConstraint()

            x = CenterConstraint()
            y = 24.pixels(alignOpposite = true)
        }.childOf(window)


        val wardrobeButton by ButtonComponent().childOf(buttons)

        val wardrobeButtonContent by UIContainer().constrain {
            x = CenterConstraint()
            y = CenterConstraint()

            // Sized to hold the icon and the text with 5 pixels between them, so the pair centres
            // inside the button.
            width = ChildBasedSizeConstraint(5f)
            height = ChildBasedMaxSizeConstraint()
        }.childOf(wardrobeButton)

        val wardrobeButtonIcon by HangerIconComponent().constrain {
            y = CenterConstraint()

            width = 12.pixels
            height = 12.pixels
        }.childOf(wardrobeButtonContent)

        val wardrobeButtonText by UIText("Wardrobe").constrain {
            x = SiblingConstraint(padding = 5f)
            y = CenterConstraint()

            fontProvider = Mantle.bahnschriftFontProvider
        }.childOf(wardrobeButtonContent)

        // Opens the modal that setupModals creates hidden.
        wardrobeButton.onMouseClick { wardrobeModal?.unhide() }

        val storeButton by ButtonComponent().constrain {
            x = SiblingConstraint(padding = 6f)
        }.childOf(buttons)

        val storeButtonContent by UIContainer().constrain {
            x = CenterConstraint()
            y = CenterConstraint()

            width = ChildBasedSizeConstraint(5f)
            height = ChildBasedMaxSizeConstraint()
        }.childOf(storeButton)

        val storeButtonIcon by BlockIconComponent().constrain {
            y = CenterConstraint()

            width = 12.pixels
            height = 12.pixels
        }.childOf(storeButtonContent)

        val storeButtonText by UIText("Store").constrain {
            x = SiblingConstraint(padding = 5f)
            y = CenterConstraint()

            fontProvider = Mantle.bahnschriftFontProvider
        }.childOf(storeButtonContent)
    }

    private fun setupModals() {
        wardrobeModal = ModalComponent().childOf(window)
        // Kept hidden until the wardrobe button unhides it.
        wardrobeModal?.hide()

        setupWardrobeContent()
    }

    private fun setupWardrobeContent() {
        // The !! needs wardrobeModal to exist already, which setupModals and the connection
        // listener's let both ensure. Reassigning wardrobeModalContent points later wallet and
        // wardrobe updates at the new content.
        wardrobeModalContent = WardrobeModalContentComponent(wardrobeModal!!).constrain {
            x = CenterConstraint()
            y = CenterConstraint()

            width = ChildBasedSizeConstraint()
            height = ChildBasedSizeConstraint()
        }.childOf(wardrobeModal!!)
    }

}
