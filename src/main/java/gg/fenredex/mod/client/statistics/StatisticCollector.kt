/*
 * Records gameplay statistics in memory, one list of StatisticEvent per StatisticType in the
 * shared events map. initialize subscribes the private handlers to Mantle's event bus. Each
 * handler filters its event, builds a StatisticEvent stamped with the current wall-clock time, and
 * appends it to the list for its type. initializeWorld empties the map and stores a server name,
 * reset only empties it, and peek returns a snapshot.
 */
package gg.fenredex.mod.client.statistics

import dev.deftu.eventbus.on
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.entities.ItemDataEntity
import gg.fenredex.mod.client.entities.MobDataEntity
import gg.fenredex.mod.client.entities.EnchantmentDataEntity
import gg.fenredex.mod.client.entities.PlayerDataEntity
import gg.fenredex.mod.client.events.BlockBrokenEvent
import gg.fenredex.mod.client.events.BlockPlacedEvent
import gg.fenredex.mod.client.events.EntityKillEvent
import gg.fenredex.mod.client.events.ItemDropEvent
import gg.fenredex.mod.client.events.ItemPickupEvent
import gg.fenredex.mod.client.statistics.impl.BlockMinedStatisticEvent
import gg.fenredex.mod.client.statistics.impl.BlockPlacedStatisticEvent
import gg.fenredex.mod.client.statistics.impl.ItemDropStatisticEvent
import gg.fenredex.mod.client.statistics.impl.ItemPickupStatisticEvent
import gg.fenredex.mod.client.statistics.impl.PvEKillStatisticEvent
import gg.fenredex.mod.client.statistics.impl.PvPKillStatisticEvent
import gg.fenredex.mod.utils.DEFAULT_IDENTIFIER_NAMESPACE
import gg.fenredex.mod.utils.getEnchantmentsWithLevels
import gg.fenredex.mod.utils.getMaterialNamespace
import gg.fenredex.mod.utils.getStackAmount
import gg.fenredex.mod.utils.toMaterialId
import net.minecraft.client.Minecraft
import net.minecraft.world.entity.player.Player

class StatisticCollector {
    /**
     * Lists are replaced, never changed in place: appending with + builds a new list, so a list
     * handed out earlier through peek keeps its contents.
     */
    val events = mutableMapOf<StatisticType, List<StatisticEvent<*>>>()
    /**
     * Stays empty until initializeWorld runs, and can only be changed here through
     * resolveServerName.
     */
    var currentServerName = ""
        private set

    private fun onBlockBroken(event: BlockBrokenEvent) {
        val material = event.state.m_60734_().getMaterialNamespace()
        // Blocks outside DEFAULT_IDENTIFIER_NAMESPACE are dropped, so only that namespace is
        // counted.
        if (material != DEFAULT_IDENTIFIER_NAMESPACE) return

        val id = event.state.m_60734_().toMaterialId(event.meta)
        // orEmpty lets the first event of a type start a one-element list when the key is absent.
        events[StatisticType.MINE] = events[StatisticType.MINE].orEmpty() + BlockMinedStatisticEvent(
            id = id,
            timestamp = System.currentTimeMillis()
        )
    }

    private fun onBlockPlaced(event: BlockPlacedEvent) {
        val material = event.block.getMaterialNamespace()
        if (material != DEFAULT_IDENTIFIER_NAMESPACE) return

        val id = event.block.toMaterialId(event.meta)
        events[StatisticType.BUILD] = events[StatisticType.BUILD].orEmpty() + BlockPlacedStatisticEvent(
            id = id,
            timestamp = System.currentTimeMillis()
        )
    }

    private fun onItemPickup(event: ItemPickupEvent) {
        val material = event.stack.getMaterialNamespace()
        if (material != DEFAULT_IDENTIFIER_NAMESPACE) return

        // Only positive amounts are recorded
        if (event.amount <= 0) return

        // Unlike the block handlers, no meta value is passed, so the id comes from the stack
        // alone.
        val id = event.stack.toMaterialId()
        events[StatisticType.PICKUP] = events[StatisticType.PICKUP].orEmpty() + ItemPickupStatisticEvent(
            amount = event.amount,
            id = id,
            durability = event.stack.m_41776_() - event.stack.m_41773_(),
            enchantments = event.stack.getEnchantmentsWithLevels().map {
                EnchantmentDataEntity.fromEnchantment(it.key, it.value)
            },
            timestamp = System.currentTimeMillis(),
        )
    }

    private fun onItemDrop(event: ItemDropEvent) {
        val material = event.droppedStack.getMaterialNamespace()
        // The amount comes from the stack itself, while the pickup handler uses the amount carried
        // by the event.
        val amount = event.droppedStack.getStackAmount()
        if (material != DEFAULT_IDENTIFIER_NAMESPACE) return
        // Only positive amounts are recorded
        if (amount <= 0) return
        val id = event.droppedStack.toMaterialId()

        events[StatisticType.DROP] = events[StatisticType.DROP].orEmpty() + ItemDropStatisticEvent(
            amount = amount,
            id = id,
            durability = event.droppedStack.m_41776_() - event.droppedStack.m_41773_(),
            enchantments = event.droppedStack.getEnchantmentsWithLevels().map {
                EnchantmentDataEntity.fromEnchantment(it.key, it.value)
            },
            timestamp = System.currentTimeMillis()
        )
    }

    private fun onEntityKill(event: EntityKillEvent) {
        // The !! throws if no local player exists when a kill event arrives.
        val player = Minecraft.m_91087_().f_91074_!!
        val weapon = player.m_21205_()
        // The weapon may resolve to null, and the kill is still recorded with that null weapon.
        val itemData = ItemDataEntity.fromItemStackOrNull(weapon)

        // A victim of type Player goes to PVP_KILL; every other entity is recorded under PVE_KILL
        // through MobDataEntity.
        if (event.entity is Player) {
            val victim = PlayerDataEntity.fromPlayerEntity(event.entity)

            events[StatisticType.PVP_KILL] = events[StatisticType.PVP_KILL].orEmpty() + PvPKillStatisticEvent(
                victim = victim,
                weapon = itemData,
                timestamp = System.currentTimeMillis()
            )
        } else {
            val victim = MobDataEntity.fromLivingEntity(event.entity)

            events[StatisticType.PVE_KILL] = events[StatisticType.PVE_KILL].orEmpty() + PvEKillStatisticEvent(
                victim = victim,
                weapon = itemData,
                timestamp = System.currentTimeMillis()
            )
        }
    }

    fun initialize() {
        Mantle.eventBus.on<BlockBrokenEvent> { onBlockBroken(this) }
        Mantle.eventBus.on<BlockPlacedEvent> { onBlockPlaced(this) }
        Mantle.eventBus.on<ItemPickupEvent> { onItemPickup(this) }
        Mantle.eventBus.on<ItemDropEvent> { onItemDrop(this) }
        Mantle.eventBus.on<EntityKillEvent> { onEntityKill(this) }
    }

    fun initializeWorld() {
        // Statistics from a previous world are discarded before the new server name is taken.
        events.clear()
        currentServerName = resolveServerName()
    }

    fun peek(): Map<StatisticType, List<StatisticEvent<*>>> {
        // toMap copies the map, so later handler calls don't alter the returned map; the lists
        // inside are shared, but they are never modified.
        return events.toMap()
    }

    fun reset() {
        // Unlike initializeWorld, this leaves currentServerName as it was.
        events.clear()
    }

    private fun resolveServerName(): String {
        val mc = Minecraft.m_91087_()
        val serverData = mc.m_91089_()
        // When the first check is true, or when no server data exists, the result is the fixed
        // text "Singleplayer".
        return if (mc.m_91090_() || serverData == null) {
            "Singleplayer"
        } else {
            // The first field is used unless it holds one of the two generic names. For example,
            // "Minecraft Server" there falls back to the second field.
            if (serverData.f_105362_ != "Minecraft Server" && serverData.f_105362_ != "Singleplayer") {
                serverData.f_105362_
            } else {
                serverData.f_105363_
            }
        }
    }
}
