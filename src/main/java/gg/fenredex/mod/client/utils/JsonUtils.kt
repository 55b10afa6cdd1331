/*
 * Builds the single shared Gson instance, registering custom adapters for Instant, cosmetics,
 * model attachments and offsets, and wardrobe items so parsing anywhere sees the same rules.
 */
package gg.fenredex.mod.client.utils

import com.google.gson.GsonBuilder

import gg.fenredex.mod.client.cosmetics.BaseCosmetic
import gg.fenredex.mod.client.cosmetics.BaseCosmeticDeserializer
import gg.fenredex.mod.client.cosmetics.ModelAttachment
import gg.fenredex.mod.client.cosmetics.ModelAttachmentTypeAdapter
import gg.fenredex.mod.client.cosmetics.ModelOffset
import gg.fenredex.mod.client.cosmetics.ModelOffsetTypeAdapter
import gg.fenredex.mod.client.user.BaseWardrobeItem
import gg.fenredex.mod.client.user.BaseWardrobeItemDeserializer

import java.time.Instant

/**
 * registerTypeAdapter binds to the exact class given, so fields declared as BaseCosmetic or
 * BaseWardrobeItem go through their deserializers, while a concrete subclass requested directly
 * does not; pretty printing changes serialized output only.
 */
val gson = GsonBuilder()
    .registerTypeAdapter(Instant::class.java, InstantDeserializer)
    .registerTypeAdapter(BaseCosmetic::class.java, BaseCosmeticDeserializer)
    .registerTypeAdapter(ModelAttachment::class.java, ModelAttachmentTypeAdapter)
    .registerTypeAdapter(ModelOffset::class.java, ModelOffsetTypeAdapter)
    .registerTypeAdapter(BaseWardrobeItem::class.java, BaseWardrobeItemDeserializer)
    .setPrettyPrinting()
    .create()
