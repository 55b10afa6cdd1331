/*
 * Cape cosmetic holding the full BaseCosmetic field set as plain data, with no extra fields; the
 * deserializer builds it when type is "cape".
 */
package gg.fenredex.mod.client.cosmetics

data class CapeEntity(
    override val type: String,
    override val id: String,
    override val name: String,
    override val creator: String,
    override val textureUrl: String,
    override val dateCreated: Long,
    override val price: String?,
    override val rarity: String,
    override val availableLocations: List<String>,
    override val renderUrls: CosmeticRenders
) : BaseCosmetic
