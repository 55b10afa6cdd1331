package gg.fenredex.mod.client.cosmetics

/**
 * Model variant of a cosmetic, built when the JSON "type" is "model": a block-model file drawn
 * with the texture, placed at a body part and moved by the offset from there.
 */
data class ModelEntity(
    override val type: String,
    override val id: String,
    override val name: String,
    override val creator: String,
    override val textureUrl: String,
    override val dateCreated: Long,
    override val price: String?,
    override val rarity: String,
    override val availableLocations: List<String>,
    override val renderUrls: CosmeticRenders,
    val modelUrl: String,
    val attachment: ModelAttachment,
    val offset: ModelOffset
) : BaseCosmetic
