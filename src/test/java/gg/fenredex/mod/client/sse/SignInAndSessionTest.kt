/*
 * Ordered tests on one game signed in while no app runs. Sign-in verifies a join and subscribes
 * Steve's three channels, and a wrong token fails. Pushed events reach the wallet and the screen,
 * and a lost session gives one failure notice across its retries, then reconnects with the same
 * channels.
 */
package gg.fenredex.mod.client.sse

import com.google.gson.JsonParser
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.notifications.Notification
import gg.fenredex.mod.client.notifications.NotificationManager
import gg.fenredex.mod.testing.STEVE
import gg.fenredex.mod.testing.StandIns
import gg.fenredex.mod.testing.eventually
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder
import org.junit.jupiter.api.assertThrows

@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class SignInAndSessionTest {
    companion object {
        /**
         * A var, since the last test stops these servers and starts new ones in their place.
         */
        private var servers = StandIns.startServers(withApp = false)
        private val game = StandIns.startGame()
        private val steveChannels = setOf("user_wallet_update:$STEVE", "user_wardrobe_update:$STEVE", "notifications:$STEVE")

        /**
         * Sign-in counts as done when exactly one session is subscribed, to exactly these three
         * channels.
         */
        @JvmStatic
        @BeforeAll
        fun signIn() = eventually { servers.subscriptions.values.singleOrNull() == steveChannels }

        /** Titles on screen and waiting for a free slot. */
        private fun notifications() = NotificationManager.getOverlay().getActiveNotifications().map { it.notification.title } +
            NotificationManager.queuedNotifications.map { it.title }
    }

    @Test
    @Order(1)
    fun `a known profile signs in and its session holds the queued subscriptions`() {
        assertTrue(AuthenticationManager.isAuthenticated())
        assertEquals(listOf("Steve"), servers.verifiedJoins)
        assertTrue(ServerSessionManager.connectionState.get())
    }

    @Test
    @Order(2)
    fun `a token the session server does not know throws and verifies no join`() {
        // The session server does not know the token "wrong", so authenticate throws, and the
        // verified joins stay at the one from boot.
        assertThrows<IllegalStateException> {
            runBlocking { AuthenticationManager.authenticate(token = "wrong", uuid = UUID.fromString(STEVE), username = "Steve") }
        }
        assertEquals(listOf("Steve"), servers.verifiedJoins)
    }

    @Test
    @Order(3)
    fun `pushed events reach the wallet and the screen`() {
        // The push is expected to return 1, and the gems then reach the self user's wallet.
        assertEquals(1, servers.push("user_wallet_update", STEVE, JsonParser.parseString("""{"gems": 975}""")))
        eventually { Mantle.selfUser.wallet?.gems == 975 }

        servers.push("notification", STEVE, JsonParser.parseString("""{"title": "Hello", "message": "From the stand-in"}"""))
        eventually { game.run("notifications").contains("Hello | From the stand-in") }
    }

    @Test
    @Order(4)
    fun `a lost session notifies once while retrying, then reconnects with the same subscriptions`() {
        // Long notifications fill the three slots, so every later one stays countable in the queue.
        repeat(3) { NotificationManager.push(Notification("Filler", "", 60_000)) }
        // Stopping the servers drops the session.
        servers.stop()
        eventually { "Server session failed!" in notifications() }
        // The title screen shows the backend indicator while the session is lost, and hides it again.
        eventually { !game.run("tree").contains("StatusIndicatorComponent [hidden]") }
        // Retries after 1 s and 3 s fail too.
        Thread.sleep(4000)
        // The failed retries add no further failure notice.
        assertEquals(1, notifications().count { it == "Server session failed!" })

        // The servers start again with fresh = false, and the mod gets up to 15 seconds to
        // reconnect.
        servers = StandIns.startServers(withApp = false, fresh = false)
        eventually(15) { "Reconnected to Cloak server!" in notifications() }
        // The new servers see the same single session subscribe to the same three channels.
        eventually { servers.subscriptions.values.singleOrNull() == steveChannels }
        eventually { game.run("tree").contains("StatusIndicatorComponent [hidden]") }
        // Reconnecting adds no failure notice either.
        assertEquals(1, notifications().count { it == "Server session failed!" })
    }
}
