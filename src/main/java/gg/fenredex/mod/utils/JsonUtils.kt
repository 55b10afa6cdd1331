package gg.fenredex.mod.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

/**
 * Text that is not JSON parses to JsonNull, so callers only check the element's kind.
 */
fun parseJson(json: String): JsonElement = try {
    JsonParser.parseString(json)
} catch (e: JsonSyntaxException) {
    JsonNull.INSTANCE
}

/**
 * Both parseJson functions would get the same JVM signature taking a String, so this one needs its
 * own JVM name.
 */
@JvmName("parseJsonOf")
fun String.parseJson(): JsonElement = parseJson(this)

/**
 * Parses the whole text only to test it; malformed text gives false instead of throwing.
 */
fun String.isValidJson(): Boolean = try {
    JsonParser.parseString(this)
    true
} catch (e: JsonSyntaxException) {
    false
}

fun buildJsonObject(block: JsonObject.() -> Unit): JsonObject = JsonObject().apply(block)

fun buildJsonArray(block: JsonArray.() -> Unit): JsonArray = JsonArray().apply(block)

/**
 * A null value is stored as JsonNull, so the key is present with a null value.
 */
fun JsonObject.add(key: String, value: String?) = addProperty(key, value)

fun JsonObject.add(key: String, value: Number?) = addProperty(key, value)

fun JsonObject.add(key: String, value: Boolean?) = addProperty(key, value)

/**
 * Any JSON primitive is read as its string form; objects, arrays, null and a missing key give null.
 */
fun JsonObject.maybeGetString(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

/**
 * A string like "5" gives null; a fractional number is truncated by asInt.
 */
fun JsonObject.maybeGetInteger(key: String): Int? =
    get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt

fun JsonObject.maybeGetJsonObject(key: String): JsonObject? =
    get(key)?.takeIf { it.isJsonObject }?.asJsonObject

fun JsonObject.maybeGetJsonArray(key: String): JsonArray? =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray
