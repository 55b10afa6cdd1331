/*
 * Shared read-only shape of every cosmetic; only price may be null, and renders come as
 * CosmeticRenders.
 */
package gg.fenredex.mod.client.cosmetics

interface BaseCosmetic {
    val type: String

    val id: String

    val name: String

    val creator: String

    val textureUrl: String

    val dateCreated: Long

    val price: String?

    val rarity: String

    val availableLocations: List<String>

    val renderUrls: CosmeticRenders
}
