/*
 * Adds a developer-only key binding that shows the Mantle overlay screen.
 */
package gg.fenredex.mod.client.dev

import gg.essential.universal.UKeyboard
import gg.essential.universal.UScreen
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.gui.screens.MantleOverlayScreen
import gg.fenredex.mod.client.keybindings.KeyBind
import gg.fenredex.mod.client.keybindings.KeyBindManager
import gg.fenredex.mod.client.keybindings.KeyBindType

object MantleDev {
    /**
     * In dev mode, releasing Right Shift opens the Mantle overlay screen.
     */
    fun maybeSetupDev() {
        // Without dev mode, the method returns before anything is registered.
        if (!MantleConstants.devMode) return

        // Each press of the binding builds a new overlay screen.
        KeyBindManager.register(KeyBind("Open Mantle Overlay", UKeyboard.KEY_RSHIFT, KeyBindType.KEYBOARD) {
            UScreen.displayScreen(MantleOverlayScreen())
        })
    }
}
