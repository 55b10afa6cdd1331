package gg.fenredex.mod.client.notifications

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import gg.fenredex.mod.client.utils.gson

/**
 * The registered instance of an action carries no data; [withData] gives a configured copy.
 */
abstract class NotificationAction<T>(val data: T? = null) {
    abstract val type: String

    abstract fun withData(data: T): NotificationAction<T>

    abstract fun deserialize(json: JsonElement?): T

    abstract fun run()

    /**
     * Builds a configured copy from the data part of an action's JSON; it throws wherever
     * deserialize does.
     */
    fun withDeserialized(json: JsonElement?) = withData(deserialize(json))

    /**
     * The `{"type", "data"}` form sent to the desktop app.
     */
    fun toJson() = JsonObject().apply {
        addProperty("type", type)
        // A registered instance has null data, which Gson writes as JSON null.
        add("data", gson.toJsonTree(data))
    }

    // Actions of one type are equal whatever their data, so a configured action is found in
    // NotificationManager's registry.
    override fun equals(other: Any?) = other is NotificationAction<*> && other.type == type

    override fun hashCode() = type.hashCode()
}
