/*
 * A placed block with its id and time, written as a JSON object of exactly those two fields for
 * the statistics upload.
 */
package gg.fenredex.mod.client.statistics.impl

import com.google.gson.JsonObject
import gg.fenredex.mod.client.statistics.StatisticEvent
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonObject

data class BlockPlacedStatisticEvent(
    val id: String,
    override val timestamp: Long
) : StatisticEvent<BlockPlacedStatisticEvent> {
    override fun toJson(): JsonObject = buildJsonObject {
        add("id", id)
        add("timestamp", timestamp)
    }
}
