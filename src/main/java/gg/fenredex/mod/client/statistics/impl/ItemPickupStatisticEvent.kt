/*
 * One picked-up stack, as its item id, count, durability, enchantments and time, written as one
 * JSON object for the statistics upload.
 */
package gg.fenredex.mod.client.statistics.impl

import com.google.gson.JsonObject
import gg.fenredex.mod.client.entities.EnchantmentDataEntity
import gg.fenredex.mod.client.statistics.StatisticEvent
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonArray
import gg.fenredex.mod.utils.buildJsonObject

data class ItemPickupStatisticEvent(
    val amount: Int,
    val id: String,
    val durability: Int,
    val enchantments: List<EnchantmentDataEntity>,
    override val timestamp: Long
) : StatisticEvent<ItemPickupStatisticEvent> {
    override fun toJson(): JsonObject = buildJsonObject {
        add("id", id)
        add("amount", amount)
        add("durability", durability)
        // Each enchantment becomes one array element, so an unenchanted item gives an empty array
        // rather than no field.
        add("enchantments", buildJsonArray {
            enchantments.forEach { add(it.toJson()) }
        })
        add("timestamp", timestamp)
    }
}
