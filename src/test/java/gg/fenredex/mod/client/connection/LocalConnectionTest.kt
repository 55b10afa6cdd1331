/*
 * Checks on one game, signed in while no app listens, that the mod connects to the local app once
 * the app appears and sends it an auth packet whose exchange code redeems for the signed-in
 * player. It then checks that the mod's own notifications go to the app only while the window is
 * unfocused. The tests run in order and share the app the first one starts, so the second cannot
 * run alone.
 */
package gg.fenredex.mod.client.connection

import com.google.gson.JsonParser
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.notifications.Notification
import gg.fenredex.mod.client.notifications.NotificationManager
import gg.fenredex.mod.testing.STEVE
import gg.fenredex.mod.testing.StandIns
import gg.fenredex.mod.testing.eventually
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder
import standin.servers.StandInServers

@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class LocalConnectionTest {
    companion object {
        private val servers = StandIns.startServers(withApp = false)
        private val game = StandIns.startGame()
        /**
         * Set only by the first test; reading it before then throws.
         */
        private lateinit var app: StandInServers
    }

    @Test
    @Order(1)
    fun `the mod waits for the app, then hands it a token that redeems for the player`() {
        eventually { AuthenticationManager.isAuthenticated() }
        // The extra second gives the mod time to look for the app, so the checks below show that
        // it finds none and has never connected.
        Thread.sleep(1000)
        assertFalse(LocalConnectionManager.isConnected())
        assertFalse(LocalConnectionManager.hasConnectedPreviously)

        // The app starts only after sign-in, so the mod has to keep looking for it; the app is
        // given the servers' API address.
        app = StandInServers.startApp(17950, servers.apiUrl)
        eventually(15) { app.appRedeemed.isNotEmpty() }

        assertEquals(listOf("Steve ($STEVE)"), app.appRedeemed)
        val packet = JsonParser.parseString(app.appPackets.single()).asJsonObject
        assertEquals("auth", packet["type"].asString)
        assertTrue(packet["data"].asJsonObject["tokenExchangeCode"].asString.isNotEmpty())
        assertTrue(LocalConnectionManager.isConnected() && LocalConnectionManager.connectionState.get())
        assertTrue(LocalConnectionManager.hasConnectedPreviously)
    }

    @Test
    @Order(2)
    fun `the mod's notifications go to the app while the window is unfocused, the server's always to the screen`() {
        game.run("unfocus")
        NotificationManager.push(Notification("Away", "Sent to the app"))
        // While unfocused, the notification is the app's second packet, after the auth one, and
        // carries a duration of 5000 though none was given; the screen stays empty.
        eventually { app.appPackets.size == 2 }
        assertEquals("""{"type":"notification","data":{"title":"Away","message":"Sent to the app","duration":5000}}""", app.appPackets[1])
        assertEquals("no notifications", game.run("notifications"))

        servers.push("notification", STEVE, JsonParser.parseString("""{"title": "News", "message": "From the server"}"""))
        eventually { game.run("notifications") == "News | From the server" }

        game.run("focus")
        NotificationManager.push(Notification("Here", "Shown on screen"))
        assertEquals("News | From the server\nHere | Shown on screen", game.run("notifications"))
        // The pause gives a late send time to show up; the app must still have only its two
        // packets.
        Thread.sleep(500)
        assertEquals(2, app.appPackets.size)
    }
}
