/*
 * Gson deserializer that reads a JSON number of epoch milliseconds into an Instant and rejects
 * every other element.
 */
package gg.fenredex.mod.client.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException

import java.lang.reflect.Type
import java.time.Instant

object InstantDeserializer : JsonDeserializer<Instant> {

    override fun deserialize(
        json: JsonElement,
        type: Type,
        ctx: JsonDeserializationContext,
    ): Instant {
        // Only numeric primitives pass, so a quoted value such as "1500" is rejected even though
        // it is a primitive; the number 1500 becomes one and a half seconds after the epoch.
        if (json.isJsonPrimitive && json.asJsonPrimitive.isNumber) {
            return Instant.ofEpochMilli(json.asLong)
        }

        throw JsonSyntaxException("Expected number, got ${json.javaClass.simpleName}")
    }

}
