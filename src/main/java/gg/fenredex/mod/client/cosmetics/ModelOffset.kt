/*
 * Defines the offset triple and the Gson adapter used for it. The adapter writes null as JSON null
 * and any other value as a three-number array, and reads both forms back.
 */
package gg.fenredex.mod.client.cosmetics

import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * A move in blocks along the cosmetic's own axes.
 */
data class ModelOffset(val x: Float, val y: Float, val z: Float)

/**
 * Reads and writes an offset as the JSON array [x, y, z].
 */
object ModelOffsetTypeAdapter : TypeAdapter<ModelOffset?>() {
    override fun write(out: JsonWriter, value: ModelOffset?) {
        if (value == null) {
            out.nullValue()
            return
        }

        out.beginArray().value(value.x).value(value.y).value(value.z).endArray()
    }

    override fun read(reader: JsonReader): ModelOffset? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        reader.beginArray()
        val values = mutableListOf<Float>()
        // The loop takes any count of numbers, each read as a double and narrowed to Float, so the
        // length is only checked afterwards.
        while (reader.hasNext()) values += reader.nextDouble().toFloat()
        reader.endArray()

        // Arrays such as [1, 2] or [1, 2, 3, 4] are rejected here, after the closing bracket has
        // already been consumed.
        if (values.size != 3) throw JsonParseException("Expected [x, y, z], got $values")
        return ModelOffset(values[0], values[1], values[2])
    }
}
