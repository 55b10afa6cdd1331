/*
 * Represents a wardrobe model entry, carrying the same BaseWardrobeItem fields as WardrobeCape
 * plus model-specific values.
 */
package gg.fenredex.mod.client.user

import gg.fenredex.mod.client.cosmetics.CosmeticRenders
import gg.fenredex.mod.client.cosmetics.ModelAttachment
import gg.fenredex.mod.client.cosmetics.ModelOffset
import java.time.Instant

data class WardrobeModel(
    override val type: String,
    override val id: String,
    override val name: String,
    override val creator: String?,
    override val textureUrl: String,
    override val dateCreated: Instant,
    override val dateAdded: Instant,
    override val renderUrls: CosmeticRenders,
    val modelUrl: String,
    val attachment: ModelAttachment,
    val offset: ModelOffset
) : BaseWardrobeItem
