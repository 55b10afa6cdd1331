package gg.fenredex.mod.client.statistics

import gg.fenredex.mod.client.sse.ServerSessionManager
import gg.fenredex.mod.testing.StandIns
import gg.fenredex.mod.testing.eventually
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StatisticsUploadTest {
    @Test
    fun `leaving a world uploads what was collected there under the server's name`() {
        val servers = StandIns.startServers()
        val game = StandIns.startGame()
        // The statistics start with the session, once signed in.
        eventually { ServerSessionManager.connectionState.get() }

        listOf("join server Mantle Test play.example.org", "break stone", "break stone", "place stone",
            "place othermod:gem_block", "pickup diamond 3", "leave").forEach { game.run(it) }
        eventually { servers.statistics.size == 1 }

        val upload = servers.statistics[0]
        assertEquals("Mantle Test", upload["server"].asString)
        val statistics = upload["statistics"].asJsonObject
        assertEquals(setOf("MINE", "BUILD", "PICKUP"), statistics.keySet())
        assertEquals(listOf("stone", "stone"), statistics["MINE"].asJsonArray.map { it.asJsonObject["id"].asString })
        assertEquals(listOf("stone"), statistics["BUILD"].asJsonArray.map { it.asJsonObject["id"].asString })
        val pickup = statistics["PICKUP"].asJsonArray.single().asJsonObject
        assertEquals("diamond" to 3, pickup["id"].asString to pickup["amount"].asInt)

        // A default label says nothing, so the address names the server; single-player has its own name.
        for ((join, name) in listOf("join server Minecraft Server play.example.org" to "play.example.org", "join single" to "Singleplayer")) {
            listOf(join, "break dirt", "leave").forEach { game.run(it) }
            eventually { servers.statistics.last()["server"].asString == name }
        }
    }
}
