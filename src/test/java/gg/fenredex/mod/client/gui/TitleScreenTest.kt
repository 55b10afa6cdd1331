/*
 * With an offline profile, the title screen gains its two status indicators, the Wardrobe and
 * Store entries and the startup popup with the cracked text, while no sign-in happens and the
 * session server verifies no join.
 */
package gg.fenredex.mod.client.gui

import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.gui.components.StartupPopupComponent
import gg.fenredex.mod.testing.StandIns
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TitleScreenTest {
    @Test
    fun `an offline profile gets the title screen additions and the purchase popup, and no sign-in`() {
        val servers = StandIns.startServers()
        // The name-based UUID of "OfflinePlayer:Steve" is the one the game gives an offline player
        // of that name.
        val offline = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".toByteArray()).toString()
        val game = StandIns.startGame(uuid = offline, token = "0")

        val tree = game.run("tree")
        // The pause gives any sign-in attempt time to happen before the checks that none did.
        Thread.sleep(2000)

        assertEquals(2, Regex("StatusIndicatorComponent").findAll(tree).count())
        assertTrue(tree.contains("UIText \"Wardrobe\"") && tree.contains("UIText \"Store\""), tree)
        assertTrue(tree.contains("StartupPopupComponent") && tree.contains(StartupPopupComponent.CRACKED_TEXT), tree)
        assertFalse(AuthenticationManager.isAuthenticated())
        assertEquals(emptyList<String>(), servers.verifiedJoins)
    }
}
