package gg.fenredex.mod.client.cosmetics

import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * The body part a model cosmetic is drawn on. Models are baked with the bottom centre of their
 * block at the origin, and CosmeticLayer first lowers them by 0.75 below the part's pivot; each
 * offset then lifts that origin to the bottom of the part: the neck, the waist, the hands and the
 * feet.
 */
enum class ModelAttachment(val offset: ModelOffset) {
    /**
     * For example, the head lifts by 0.75, which cancels the 0.75 drop and leaves the origin at
     * the pivot.
     */
    HEAD(ModelOffset(0.0f, 0.75f, 0.0f)),
    BODY(ModelOffset(0.0f, 0.0f, 0.0f)),
    /**
     * A lift of 0.125 leaves the origin 0.625 below the arm's pivot.
     */
    LEFT_ARM(ModelOffset(0.0f, 0.125f, 0.0f)),
    RIGHT_ARM(ModelOffset(0.0f, 0.125f, 0.0f)),
    /**
     * With no lift, the origin stays 0.75 below the leg's pivot.
     */
    LEFT_LEG(ModelOffset(0.0f, 0.0f, 0.0f)),
    RIGHT_LEG(ModelOffset(0.0f, 0.0f, 0.0f))
}

/**
 * Reads and writes an attachment as its lowercase name, such as "left_arm".
 */
object ModelAttachmentTypeAdapter : TypeAdapter<ModelAttachment?>() {
    override fun write(out: JsonWriter, value: ModelAttachment?) {
        if (value == null) out.nullValue() else out.value(value.name.lowercase())
    }

    override fun read(reader: JsonReader): ModelAttachment? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        val name = reader.nextString()
        // Only exact lowercase names match, so "LEFT_ARM" or an unknown name throws.
        return ModelAttachment.values().find { it.name.lowercase() == name }
            ?: throw JsonParseException("Unknown model attachment $name")
    }
}
