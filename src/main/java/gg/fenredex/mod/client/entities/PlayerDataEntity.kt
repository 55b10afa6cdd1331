/*
 * Records a player as the m_20149_ value plus the items in its four armor slots and main hand, for
 * JSON output and comparison. Slots are read through fromItemStackOrNull, so an empty or air slot
 * becomes null. toJson leaves out null slots but always writes uuid. compareTo returns 0 only when
 * the uuid and every slot match by item content, so the same player with changed gear compares as
 * 1.
 */
package gg.fenredex.mod.client.entities

import com.google.gson.JsonObject
import gg.fenredex.mod.client.utils.EquipmentType
import gg.fenredex.mod.client.utils.getArmorIn
import gg.fenredex.mod.client.utils.currentlyHeldItem
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonObject
import net.minecraft.world.entity.player.Player

class PlayerDataEntity(
    val uuid: String,
    val helmet: ItemDataEntity?,
    val chestplate: ItemDataEntity?,
    val leggings: ItemDataEntity?,
    val boots: ItemDataEntity?,
    val holding: ItemDataEntity?
) : DataEntity {

    companion object {
        @JvmStatic
        fun fromPlayerEntity(player: Player) : PlayerDataEntity {
            // The value from m_20149_ is stored as it is, and it serves both as the identity that
            // compareTo checks and as the "uuid" JSON key.
            val uuid = player.m_20149_()
            return PlayerDataEntity(
                uuid,
                ItemDataEntity.fromItemStackOrNull(player.getArmorIn(EquipmentType.HEAD)),
                ItemDataEntity.fromItemStackOrNull(player.getArmorIn(EquipmentType.CHEST)),
                ItemDataEntity.fromItemStackOrNull(player.getArmorIn(EquipmentType.LEGS)),
                ItemDataEntity.fromItemStackOrNull(player.getArmorIn(EquipmentType.FEET)),
                ItemDataEntity.fromItemStackOrNull(player.currentlyHeldItem),
            )
        }
    }

    override fun toJson(): JsonObject {
        return buildJsonObject {
            add("uuid", uuid)
            if (helmet != null) add("helmet", helmet.toJson())
            if (chestplate != null) add("chestplate", chestplate.toJson())
            if (leggings != null) add("leggings", leggings.toJson())
            if (boots != null) add("boots", boots.toJson())
            if (holding != null) add("holding", holding.toJson())
        }
    }

    override fun toString(): String {
        return "PlayerDataEntity(uuid=$uuid, helmet=$helmet, chestplate=$chestplate, leggings=$leggings, boots=$boots, holding=$holding)"
    }

    // 0 when both describe the same player, 1 otherwise
    override fun compareTo(other: DataEntity): Int {
        if (other !is PlayerDataEntity) return 1
        // MobDataEntity matches on the entity type, but here the uuid must be the same, so two
        // players wearing identical gear still compare as 1.
        return if (uuid == other.uuid && helmet == other.helmet
            && chestplate == other.chestplate
            && leggings == other.leggings
            && boots == other.boots
            && holding == other.holding) 0 else 1
    }

}
