package gg.fenredex.mod.client.entities

import com.google.gson.JsonObject

/**
 * Something a statistic event describes (an item, a mob, a player, an enchantment), written into
 * the uploaded JSON. compareTo gives 0 when both describe the same thing.
 */
interface DataEntity : Comparable<DataEntity> {
    /**
     * Each implementation picks its own fields. EnchantmentDataEntity writes id and level.
     */
    fun toJson(): JsonObject
}
