/*
 * Gson deserializer that picks a concrete cosmetic class from the object's "type" string and hands
 * the same JSON back to the context to build it.
 */
package gg.fenredex.mod.client.cosmetics

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import gg.fenredex.mod.client.exceptions.InvalidCosmeticTypeException
import gg.fenredex.mod.utils.maybeGetString
import java.lang.reflect.Type

object BaseCosmeticDeserializer : JsonDeserializer<BaseCosmetic> {
    override fun deserialize(json: JsonElement, type: Type, ctx: JsonDeserializationContext): BaseCosmetic {
        if (!json.isJsonObject)
            throw JsonSyntaxException("Expected object, got ${json::class.java.simpleName}!")

        val jsonObj = json.asJsonObject
        // A null from maybeGetString counts as a missing key and is rejected, not given a default
        // type.
        val cosmeticType = jsonObj.maybeGetString("type") ?: throw JsonSyntaxException("Missing 'type' key in cosmetic object!")

        // Matching is exact and case-sensitive: "model" maps to ModelEntity, "cape" to CapeEntity,
        // and "Model" or any other value throws InvalidCosmeticTypeException.
        return ctx.deserialize(
            json, when (cosmeticType) {
                "model" -> {
                    ModelEntity::class.java
                }

                "cape" -> {
                    CapeEntity::class.java
                }

                else -> throw InvalidCosmeticTypeException("Unknown cosmetic type $cosmeticType!")
            }
        )
    }
}
