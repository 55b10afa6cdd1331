/*
 * Records a living entity as its short type name plus the items in its four armor slots and main
 * hand, for JSON output and comparison. fromLivingEntity reads each slot through
 * fromItemStackOrNull, so an empty or air slot becomes null, and toJson then leaves that key out.
 * compareTo matches the type and each slot using ItemDataEntity equality, which compares item
 * content rather than identity, so two mobs of one type carrying the same gear compare as 0.
 */
package gg.fenredex.mod.client.entities

import com.google.gson.JsonObject
import gg.fenredex.mod.client.utils.EquipmentType
import gg.fenredex.mod.client.utils.getArmorIn
import gg.fenredex.mod.client.utils.currentlyHeldItem
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonObject
import net.minecraft.world.entity.LivingEntity

class MobDataEntity(
    val type: String,
    val helmet: ItemDataEntity?,
    val chestplate: ItemDataEntity?,
    val leggings: ItemDataEntity?,
    val boots: ItemDataEntity?,
    val holding: ItemDataEntity?
) : DataEntity {

    companion object {
        @JvmStatic
        fun fromLivingEntity(entity: LivingEntity): MobDataEntity {
            val entityType = entity.m_6095_().toString()
            // Keep only the part after the last dot of the type name
            val typeName = entityType.substring(entityType.lastIndexOf("."), entityType.length)

            return MobDataEntity(
                typeName.replace(".", ""),
                ItemDataEntity.fromItemStackOrNull(entity.getArmorIn(EquipmentType.HEAD)),
                ItemDataEntity.fromItemStackOrNull(entity.getArmorIn(EquipmentType.CHEST)),
                ItemDataEntity.fromItemStackOrNull(entity.getArmorIn(EquipmentType.LEGS)),
                ItemDataEntity.fromItemStackOrNull(entity.getArmorIn(EquipmentType.FEET)),
                ItemDataEntity.fromItemStackOrNull(entity.currentlyHeldItem)
            )
        }
    }

    override fun toJson(): JsonObject {
        return buildJsonObject {
            add("type", type)
            if (helmet != null) add("helmet", helmet.toJson())
            if (chestplate != null) add("chestplate", chestplate.toJson())
            if (leggings != null) add("leggings", leggings.toJson())
            if (boots != null) add("boots", boots.toJson())
            if (holding != null) add("holding", holding.toJson())
        }
    }

    override fun toString(): String {
        return "MobDataEntity(type=$type, helmet=$helmet, chestplate=$chestplate, leggings=$leggings, boots=$boots, holding=$holding)"
    }

    // 0 when both describe the same mob, 1 otherwise
    override fun compareTo(other: DataEntity): Int {
        if (other !is MobDataEntity) return 1
        // Slots are compared with ==, which also handles null: two empty slots match, and an empty
        // slot never matches a filled one.
        return if (type == other.type && helmet == other.helmet
            && chestplate == other.chestplate
            && leggings == other.leggings
            && boots == other.boots
            && holding == other.holding) 0 else 1
    }

}
