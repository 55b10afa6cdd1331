package gg.fenredex.mod.client.connection

import com.google.gson.JsonObject

/**
 * A packet to the desktop app, sent as `{"type": type, "data": data}`.
 */
abstract class Packet(val type: String) {
    /**
     * Built again on every toJson call, not cached.
     */
    protected abstract fun data(): JsonObject

    fun toJson() = JsonObject().apply {
        addProperty("type", type)
        add("data", data())
    }
}
