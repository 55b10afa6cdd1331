/*
 * Runs ordered tests on one signed-in game for the notification overlay: three shown at once with
 * the rest queued, server payloads parsed into notifications with actions, url actions run only on
 * click, status tooltips, the pause screen's debug copy and the dev-mode overlay screen.
 * Notifications pile up across the tests, so each test depends on what the earlier ones left.
 */
package gg.fenredex.mod.client.notifications

import gg.essential.universal.UDesktop
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.notifications.actions.UrlNotificationAction
import gg.fenredex.mod.testing.StandIns
import gg.fenredex.mod.testing.eventually
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder
import standin.game.StandInGame
import standin.servers.StandInServers

@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class NotificationsTest {
    companion object {
        private lateinit var servers: StandInServers
        private lateinit var game: StandInGame

        @BeforeAll
        @JvmStatic
        fun boot() {
            // Set before the game starts; the last test needs dev mode for the overlay key.
            System.setProperty("mantle.dev", "true")
            servers = StandIns.startServers()
            game = StandIns.startGame()
            eventually { AuthenticationManager.isAuthenticated() }
        }

        @AfterAll
        @JvmStatic
        fun stop() {
            game.stop()
            servers.stop()
        }
    }

    private fun active() = NotificationManager.getOverlay().getActiveNotifications().map { it.notification }

    /**
     * Shown notifications come first, then the queue, so the newest push is last.
     */
    private fun all() = active() + NotificationManager.queuedNotifications

    @Test
    @Order(1)
    fun `three notifications show at once and the others follow in order as the first ones leave`() {
        (1..5).forEach { NotificationManager.push(Notification("N$it", "message")) }

        assertEquals(listOf("N1", "N2", "N3"), active().map { it.title })
        assertEquals(listOf("N4", "N5"), NotificationManager.queuedNotifications.map { it.title })

        // Closing the first notification frees its slot, and N4 moves up from the queue behind N2
        // and N3.
        game.run("click CloseIconComponent#1")
        eventually { active().map { it.title } == listOf("N2", "N3", "N4") }
    }

    @Test
    @Order(2)
    fun `a server payload becomes a notification with its action, and malformed payloads are dropped`() {
        NotificationManager.pushString("""{"title": "Sale", "message": "Gems", "duration": 1000, "action": {"type": "url", "data": "https://example.org/sale"}}""")
        // The sale is read from the end of all(), since earlier notifications may still be shown
        // or queued.
        val sale = all().last()
        assertEquals(listOf("Sale", "Gems", 1000), listOf(sale.title, sale.message, sale.duration))
        assertEquals("https://example.org/sale", (sale.action as UrlNotificationAction).data)

        val count = all().size
        // A top-level array and payloads lacking message or title add nothing.
        listOf("[1]", """{"title": "no message"}""", """{"message": "no title"}""").forEach(NotificationManager::pushString)
        assertEquals(count, all().size)

        NotificationManager.pushString("""{"title": "Plain", "message": "m", "action": {"type": "url"}}""")
        NotificationManager.pushString("""{"title": "Unknown", "message": "m", "action": {"type": "teleport", "data": 1}}""")
        // A url action without data and an unknown action type still give a notification, with a
        // null action.
        assertEquals(listOf("Plain" to null, "Unknown" to null), all().takeLast(2).map { it.title to it.action })
    }

    @Test
    @Order(3)
    fun `clicking a notification runs its url action, and closing it does not`() {
        // Waits up to 20 seconds for every earlier notification to leave, so the link is the only
        // one shown and its close icon is #1.
        eventually(20) { all().isEmpty() }
        NotificationManager.push(Notification("Link", "open", action = UrlNotificationAction().withData("https://example.org/link")))
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Standard output is captured because the browse request appears there as a "[browse]"
        // line; it is restored in finally even if a click throws.
        System.setOut(PrintStream(out, true))
        try {
            game.run("click Link")
            game.run("click CloseIconComponent#1")
        } finally {
            System.setOut(stdout)
        }
        // Splitting on the line and subtracting one counts its occurrences: one from the click and
        // none from the close.
        assertEquals(1, out.toString().split("[browse] https://example.org/link").size - 1, out.toString())
    }

    @Test
    @Order(4)
    fun `the status indicators' tooltips give their texts`() {
        // The indicators sit on the title screen, so it is shown before hovering.
        game.run("title")
        game.run("hover StatusIndicatorComponent#1")
        assertTrue(game.run("tree").contains("UIText \"App connected.\""))
    }

    @Test
    @Order(5)
    fun `ctrl shift m on the pause screen copies the account, instance and session sections`() {
        game.run("join server Mantle Test play.example.org")
        game.run("pause")
        game.run("key m ctrl")
        // Ctrl+M without shift must copy nothing, so the clipboard stays empty.
        assertEquals("", UDesktop.getClipboardString())

        game.run("key m ctrl shift")

        val text = UDesktop.getClipboardString()
        listOf("## Account", "**Username:** Steve", "## Instance", "**Server IP:** Mantle Test", "## Session").forEach {
            // On failure, the message shows both the clipboard and the current screen.
            assertTrue(text.contains(it), "clipboard: " + text + " screen: " + game.run("screen"))
        }
        assertTrue(all().any { it.title == "Debug Info Copied" })
    }

    @Test
    @Order(6)
    fun `in dev mode the overlay key opens the overlay screen, where V shows the version`() {
        game.run("close")
        // The pause screen is closed first, and right shift then opens the overlay screen.
        game.run("key rshift")
        assertEquals("screen: MantleOverlayScreen", game.run("screen"))

        game.run("key v")
        // V pushes a notification whose title names the mod's version.
        assertTrue(all().any { it.title == "Mantle v0.6.2" })
    }
}
