package gg.fenredex.mod.client.user

import gg.fenredex.mod.client.cosmetics.CosmeticRenders

import java.time.Instant

/**
 * Common shape of every wardrobe item; the concrete class is chosen by the type field during
 * deserialization.
 */
interface BaseWardrobeItem {
    // kept as a string rather than parsed into a UUID
    val id: String
    val type: String

    val name: String
    val creator: String?
    val textureUrl: String

    val dateCreated: Instant
    val dateAdded: Instant

    val renderUrls: CosmeticRenders
}
