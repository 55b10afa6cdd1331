package gg.fenredex.mod.client.entities

import com.google.gson.JsonObject
import gg.fenredex.mod.utils.`mantle$toShortTranslationKey`
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonObject
import net.minecraft.core.Registry
import net.minecraft.world.item.enchantment.Enchantment

/**
 * As a data class, equality, and so compareTo, depends on id and level together: sharpness 1 and
 * sharpness 2 differ.
 */
data class EnchantmentDataEntity(
    val id: String,
    val level: Int
) : DataEntity {

    companion object {
        /**
         * The id is the enchantment's registry key in the short form items use: "sharpness" for
         * minecraft:sharpness, "othermod.frost" for othermod:frost.
         */
        @JvmStatic
        fun fromEnchantment(enchantment: Enchantment, level: Int): EnchantmentDataEntity {
            val id = Registry.f_122825_.m_7981_(enchantment).`mantle$toShortTranslationKey`()
            return EnchantmentDataEntity(id, level)
        }
    }

    override fun toJson(): JsonObject = buildJsonObject {
        // Written as {"id": id, "level": level}, for example {"id": "sharpness", "level": 5}.
        add("id", id)
        add("level", level)
    }

    // 0 when both describe the same enchantment, 1 otherwise
    override fun compareTo(other: DataEntity): Int = if (this == other) 0 else 1
}
