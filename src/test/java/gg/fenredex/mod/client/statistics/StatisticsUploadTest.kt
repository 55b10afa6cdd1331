package gg.fenredex.mod.client.statistics

import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.ItemDropEvent
import gg.fenredex.mod.testing.STEVE
import gg.fenredex.mod.testing.StandIns
import gg.fenredex.mod.testing.eventually
import net.minecraft.core.Registry
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StatisticsUploadTest {
    @Test
    fun `leaving a world uploads what was collected there under the world's name`() {
        val servers = StandIns.startServers()
        val game = StandIns.startGame()
        // The statistics start on sign-in; the wallet subscription is made after every sign-in
        // listener has run.
        eventually { servers.subscriptions.values.any { "user_wallet_update:$STEVE" in it } }

        // Forge posts these from the integrated server, with its own copy of the player.
        listOf("join single", "break stone", "break stone", "place stone",
            "place othermod:gem_block", "pickup diamond 3", "leave").forEach { game.run(it) }
        eventually { servers.statistics.size == 1 }

        val upload = servers.statistics[0]
        assertEquals("Singleplayer", upload["server"].asString)
        val statistics = upload["statistics"].asJsonObject
        // No DROP key: types appear only when they got events.
        assertEquals(setOf("MINE", "BUILD", "PICKUP"), statistics.keySet())
        // Both breaks are kept as separate entries, in order.
        assertEquals(listOf("stone", "stone"), statistics["MINE"].asJsonArray.map { it.asJsonObject["id"].asString })
        // The gem placement is left out; only the stone one is uploaded.
        assertEquals(listOf("stone"), statistics["BUILD"].asJsonArray.map { it.asJsonObject["id"].asString })
        val pickup = statistics["PICKUP"].asJsonArray.single().asJsonObject
        // One pickup entry of three, not three entries of one.
        assertEquals("diamond" to 3, pickup["id"].asString to pickup["amount"].asInt)

        // On a server only the client's own events reach the collector, such as the drop that
        // Mixin_ItemDropEvent posts; a default label says nothing, so the address names the server.
        for ((label, name) in listOf("Mantle Test" to "Mantle Test", "Minecraft Server" to "play.example.org")) {
            listOf("join server $label play.example.org", "break dirt").forEach { game.run(it) }
            // Posted directly, as the drop mixin would do on a server.
            Mantle.eventBus.post(ItemDropEvent(ItemStack(Registry.f_122827_.get(ResourceLocation("dirt")), 1)))
            game.run("leave")
            // Each leave uploads one batch, named after that server.
            eventually { servers.statistics.last()["server"].asString == name }
            // Only the drop is uploaded; the break on a server never reaches the collector.
            assertEquals(setOf("DROP"), servers.statistics.last()["statistics"].asJsonObject.keySet())
        }
    }
}
