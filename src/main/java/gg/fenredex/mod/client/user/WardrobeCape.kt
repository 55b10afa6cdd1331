/*
 * Immutable wardrobe cape record implementing BaseWardrobeItem; only creator may be null, and
 * data-class equality compares all eight properties, including timestamps and render URLs.
 */
package gg.fenredex.mod.client.user

import gg.fenredex.mod.client.cosmetics.CosmeticRenders
import java.time.Instant

data class WardrobeCape(
    override val type: String,
    override val id: String,
    override val name: String,
    override val creator: String?,
    override val textureUrl: String,
    override val dateCreated: Instant,
    override val dateAdded: Instant,
    override val renderUrls: CosmeticRenders
) : BaseWardrobeItem
