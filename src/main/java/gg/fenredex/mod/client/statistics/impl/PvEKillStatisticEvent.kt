package gg.fenredex.mod.client.statistics.impl

import com.google.gson.JsonObject
import gg.fenredex.mod.client.entities.ItemDataEntity
import gg.fenredex.mod.client.entities.MobDataEntity
import gg.fenredex.mod.client.statistics.StatisticEvent
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonObject

/**
 * weapon is left out of the JSON when the kill was made with nothing in hand.
 */
data class PvEKillStatisticEvent(
    val victim: MobDataEntity,
    val weapon: ItemDataEntity?,
    override val timestamp: Long
) : StatisticEvent<PvEKillStatisticEvent> {
    /**
     * victim and weapon are nested objects built by their own toJson; timestamp stays a plain
     * number.
     */
    override fun toJson(): JsonObject = buildJsonObject {
        add("victim", victim.toJson())
        if (weapon != null) add("weapon", weapon.toJson())
        add("timestamp", timestamp)
    }
}
