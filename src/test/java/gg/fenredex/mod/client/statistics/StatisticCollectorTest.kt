/*
 * Feeds game events through Mantle.eventBus into a StatisticCollector and reads back what it
 * recorded with peek. Block and item events are filtered by namespace and amount. Kills are split
 * into PvP or PvE by whether the victim is a player, with the victim's and weapon's item data in
 * the JSON. JUnit makes a new instance for each test, so each test registers the same ids again
 * and gets a new collector.
 */
package gg.fenredex.mod.client.statistics

import com.mojang.authlib.GameProfile
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.entities.MobDataEntity
import gg.fenredex.mod.client.events.BlockBrokenEvent
import gg.fenredex.mod.client.events.BlockPlacedEvent
import gg.fenredex.mod.client.events.EntityKillEvent
import gg.fenredex.mod.client.events.ItemDropEvent
import gg.fenredex.mod.client.events.ItemPickupEvent
import gg.fenredex.mod.client.statistics.impl.PvEKillStatisticEvent
import gg.fenredex.mod.client.statistics.impl.PvPKillStatisticEvent
import java.util.UUID
import net.minecraft.client.Minecraft
import net.minecraft.client.User
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.player.LocalPlayer
import net.minecraft.client.player.RemotePlayer
import net.minecraft.core.Registry
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.enchantment.Enchantment
import net.minecraft.world.level.block.Block
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StatisticCollectorTest {
    /**
     * Returns the result of registry.register, so the fields hold the registered objects.
     */
    private fun <T> register(registry: Registry<T>, id: String, value: T): T = registry.register(ResourceLocation(id), value)

    private val stone = register(Registry.f_122824_, "minecraft:stone", Block())
    private val gem = register(Registry.f_122824_, "othermod:gem_block", Block())
    private val diamond = register(Registry.f_122827_, "minecraft:diamond", Item())
    private val sword = register(Registry.f_122827_, "minecraft:diamond_sword", Item(1561))
    private val sharpness = register(Registry.f_122825_, "minecraft:sharpness", Enchantment())
    /**
     * Initialized before any post, since the events posted to the bus are read back from this
     * collector.
     */
    private val collector = StatisticCollector().apply { initialize() }

    private fun post(event: Any) = Mantle.eventBus.post(event)

    @Test
    fun `only minecraft blocks and positive item amounts are recorded`() {
        post(BlockBrokenEvent(stone.m_49966_(), 0))
        post(BlockBrokenEvent(gem.m_49966_(), 0))
        // The gem block is outside the minecraft namespace, so neither its break nor its place is
        // kept, and BUILD gets no entry at all.
        post(BlockPlacedEvent(gem, 0))
        post(ItemPickupEvent(ItemStack(diamond, 3), 3))
        // Pickups and drops with a zero amount are skipped.
        post(ItemPickupEvent(ItemStack(diamond, 0), 0))
        post(ItemDropEvent(ItemStack(diamond, 2)))
        post(ItemDropEvent(ItemStack(diamond, 0)))

        val events = collector.peek()
        // The id is written without the "minecraft:" namespace, and toString keeps the JSON
        // quotes.
        assertEquals(listOf("\"stone\""), events[StatisticType.MINE]!!.map { it.toJson()["id"].toString() })
        assertEquals(null, events[StatisticType.BUILD])
        assertEquals(listOf(3), events[StatisticType.PICKUP]!!.map { it.toJson()["amount"].asInt })
        assertEquals(listOf(2), events[StatisticType.DROP]!!.map { it.toJson()["amount"].asInt })
    }

    @Test
    fun `a player victim is a PvP kill and any other a PvE kill, with the weapon's data`() {
        // A Minecraft is built with the user, and its player is then set to self, so the sword in
        // self's main hand is the weapon recorded for the PvE kill.
        Minecraft(User("Steve", "83c7350926a24b5f8c5049fe53b4c8cb", "token"))
        val level = ClientLevel()
        val self = LocalPlayer(level, GameProfile(UUID.randomUUID(), "Steve"))
        Minecraft.m_91087_().f_91074_ = self
        self.m_8061_(EquipmentSlot.MAINHAND, ItemStack(sword).apply { m_41721_(61); m_41663_(sharpness, 5) })
        val alex = RemotePlayer(level, GameProfile(UUID.fromString("15a42d8a-c5a8-4c59-8b57-7b4248db4c1d"), "Alex"))
        // The zombie's type key ends in "zombie", which the victim JSON reports as its type, and
        // its diamond helmet appears with amount 1 and no enchantments.
        val zombie = LivingEntity(EntityType<LivingEntity>("entity.minecraft.zombie"))
        zombie.m_8061_(EquipmentSlot.HEAD, ItemStack(diamond))

        post(EntityKillEvent(alex))
        post(EntityKillEvent(zombie))

        // peek leaves the recorded events in place: the second call below still finds the PvE
        // kill.
        val pvp = collector.peek()[StatisticType.PVP_KILL]!!.single() as PvPKillStatisticEvent
        assertEquals("15a42d8a-c5a8-4c59-8b57-7b4248db4c1d", pvp.toJson()["victim"].asJsonObject["uuid"].asString)
        val pve = (collector.peek()[StatisticType.PVE_KILL]!!.single() as PvEKillStatisticEvent).toJson()
        assertEquals("""{"type":"zombie","helmet":{"type":"diamond","amount":1,"durability":0,"enchantments":[]}}""", pve["victim"].toString())
        // The enchantment appears by its id without namespace, together with its level of 5.
        assertEquals("""{"type":"diamond_sword","amount":1,"durability":1561,"enchantments":[{"id":"sharpness","level":5}]}""", pve["weapon"].toString())
        // Two snapshots of the same equipped mob describe the same mob.
        assertEquals(0, MobDataEntity.fromLivingEntity(zombie).compareTo(MobDataEntity.fromLivingEntity(zombie)))
    }
}
