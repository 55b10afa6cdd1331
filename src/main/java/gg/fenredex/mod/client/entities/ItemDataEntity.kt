/*
 * Converts an item stack into a fixed value that holds its material id, amount, the m_41776_ value
 * as durability and its enchantments, and writes that value as a JSON object. The companion
 * factories build it from a stack. The null-returning factory first drops missing stacks, air and
 * stacks with a negative amount, then hands the rest to fromItemStack. equals, hashCode and
 * compareTo all use the same four fields, so two readings of identical items count as equal even
 * when taken from different entities.
 */
package gg.fenredex.mod.client.entities

import com.google.gson.JsonObject
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonArray
import gg.fenredex.mod.utils.buildJsonObject
import gg.fenredex.mod.utils.getEnchantmentsWithLevels
import gg.fenredex.mod.utils.getStackAmount
import gg.fenredex.mod.utils.isAir
import gg.fenredex.mod.utils.toMaterialId
import net.minecraft.world.item.ItemStack
import java.util.Objects

open class ItemDataEntity(
    val type: String,
    val amount: Int?,
    val durability: Int?,
    val enchantments: List<EnchantmentDataEntity>
) : DataEntity {

    companion object {
        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun fromItemStack(stack: ItemStack) : ItemDataEntity {
            val id = stack.toMaterialId()
            val amount = stack.getStackAmount()
            val durability = stack.m_41776_()
            val enchantments = stack.getEnchantmentsWithLevels().map { (enchantment, level) -> EnchantmentDataEntity.fromEnchantment(enchantment, level) }
            return ItemDataEntity(id, amount, durability, enchantments)
        }

        @JvmStatic
        fun fromItemStackOrNull(stack: ItemStack?) : ItemDataEntity? {
            // A stack with amount 0 passes this check and is still converted, because only a null
            // stack, air or a negative amount gives null.
            return if (stack == null || stack.getStackAmount() < 0 || stack.isAir()) {
                null
            } else {
                // An IllegalArgumentException thrown by fromItemStack is not caught here, so it
                // reaches the caller.
                fromItemStack(stack)
            }
        }
    }

    /**
     * A null amount or durability leaves its key out, but enchantments is always written, as an
     * empty array when the list is empty.
     */
    override fun toJson(): JsonObject = buildJsonObject {
        add("type", type)
        if (amount != null) add("amount", amount)
        if (durability != null) add("durability", durability)
        add("enchantments", buildJsonArray {
            enchantments.forEach {
                add(it.toJson())
            }
        })
    }

    override fun toString(): String {
        return "ItemDataEntity(type=$type, amount=$amount, durability=$durability, enchantments=$enchantments)"
    }

    // Equal when compareTo gives 0, so mobs and players holding the same items compare alike
    override fun equals(other: Any?): Boolean = other is ItemDataEntity && compareTo(other) == 0

    /**
     * This hashes the same four fields that equals compares, so equal items also hash alike when
     * used as map or set keys.
     */
    override fun hashCode(): Int = Objects.hash(type, amount, durability, enchantments)

    // 0 when both describe the same item, 1 otherwise
    override fun compareTo(other: DataEntity): Int {
        if (other !is ItemDataEntity) return 1
        return if (type == other.type && amount == other.amount
            && durability == other.durability
            && enchantments == other.enchantments) 0 else 1
    }
}
