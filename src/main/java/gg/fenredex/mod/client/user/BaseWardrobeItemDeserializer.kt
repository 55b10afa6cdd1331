/*
 * Picks the concrete wardrobe item class from the object's "type" string and lets the Gson context
 * deserialize the same element as that class. Non-objects and a missing type raise
 * JsonSyntaxException, and unknown types raise InvalidCosmeticTypeException.
 */
package gg.fenredex.mod.client.user

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException

import gg.fenredex.mod.client.exceptions.InvalidCosmeticTypeException
import gg.fenredex.mod.utils.maybeGetString

import java.lang.reflect.Type

object BaseWardrobeItemDeserializer : JsonDeserializer<BaseWardrobeItem> {
    override fun deserialize(
        json: JsonElement,
        type: Type,
        ctx: JsonDeserializationContext
    ): BaseWardrobeItem {
        // ensure the wardrobe item is an object
        if (!json.isJsonObject) throw JsonSyntaxException("Expected object, got ${json::class.java.simpleName}!")

        val obj = json.asJsonObject
        val cosmeticType = obj.maybeGetString("type") ?:
            throw JsonSyntaxException("Missing 'type' key in wardrobe item object!")

        // Matching is exact and case-sensitive, so a type of "Cape" falls to the else branch.
        val itemClass = when (cosmeticType) {
            "model" -> WardrobeModel::class.java
            "cape" -> WardrobeCape::class.java
            else -> throw InvalidCosmeticTypeException("Unknown wardrobe item type: $cosmeticType")
        }

        // The whole object, type key included, is deserialized as the chosen class.
        return ctx.deserialize(json, itemClass)
    }
}
