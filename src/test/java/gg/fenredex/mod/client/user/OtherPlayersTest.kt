package gg.fenredex.mod.client.user

import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.sse.ServerSessionManager
import gg.fenredex.mod.testing.ALEX
import gg.fenredex.mod.testing.STEVE
import gg.fenredex.mod.testing.StandIns
import gg.fenredex.mod.testing.eventually
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder
import standin.game.StandInGame
import standin.servers.StandInServers

/** Steve, signed in and in a world, sees other players come into view; the tests run in order on one game. */
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class OtherPlayersTest {
    companion object {
        private lateinit var servers: StandInServers
        private lateinit var game: StandInGame
        private val alex = UUID.fromString(ALEX)

        @BeforeAll
        @JvmStatic
        fun signInAndJoin() {
            servers = StandIns.startServers()
            game = StandIns.startGame()
            eventually { Mantle.hasSelfUser() && ServerSessionManager.hasSession() }
            game.run("join server Test 127.0.0.1")
        }

        /**
         * A getter, so each read flattens the servers' current subscription lists again and
         * polling sees new topics.
         */
        private val subscriptions get() = servers.subscriptions.values.flatten()
    }

    @Test
    @Order(1)
    fun `a player from the data file is looked up once by textures packet, cached, subscribed, and drawn with its model`() {
        game.run("player Alex $ALEX slim")

        eventually { UserCacheManager.hasCacheFor(alex) && "user_update:$ALEX" in subscriptions }
        // Horns (Alex's model1) has 10 faces; Alex's cape is no model, so it adds no quads.
        eventually { game.run("quads") == "entity_cutout_no_cull[mantle:cosmetics/model-horns]: 40 vertices, 10 quads" }
        game.run("wait 1")
        assertEquals(listOf("textures packet: Alex"), servers.lookups)
    }

    @Test
    @Order(2)
    fun `an unknown player is looked up by name, then by uuid, and not cached`() {
        val stranger = UUID.randomUUID()
        game.run("player Stranger $stranger")

        // Three entries: Alex's one lookup from the first test plus this player's name and uuid
        // lookups.
        eventually { servers.lookups.size == 3 }
        game.run("wait 1")
        // drop(1) skips Alex's entry, so this compares only the two new lookups, in order.
        assertEquals(listOf("name: Stranger", "uuid: $stranger"), servers.lookups.drop(1))
        assertFalse(UserCacheManager.hasCacheFor(stranger))
        assertFalse("user_update:$stranger" in subscriptions)
    }

    @Test
    @Order(3)
    fun `leaving the world drops the other players but keeps the self user, and unsubscribes them`() {
        game.run("leave")

        eventually { "user_update:$ALEX" !in subscriptions }
        assertFalse(UserCacheManager.hasCacheFor(alex))
        assertTrue(UserCacheManager.hasCacheFor(UUID.fromString(STEVE)))
    }
}
