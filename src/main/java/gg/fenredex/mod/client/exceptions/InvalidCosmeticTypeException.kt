package gg.fenredex.mod.client.exceptions

import com.google.gson.JsonParseException

/**
 * Thrown by the cosmetic and wardrobe deserializers for a type they don't know.
 */
class InvalidCosmeticTypeException(message: String) : JsonParseException(message)
