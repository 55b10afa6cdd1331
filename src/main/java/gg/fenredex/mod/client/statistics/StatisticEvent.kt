package gg.fenredex.mod.client.statistics

import com.google.gson.JsonObject

/**
 * One recorded statistic; T is the event's own class. timestamp is in wall-clock milliseconds and
 * is part of the JSON.
 */
interface StatisticEvent<T : StatisticEvent<T>> {
    val timestamp: Long

    /**
     * Each implementation writes its own fields and its timestamp into one object.
     */
    fun toJson(): JsonObject
}
