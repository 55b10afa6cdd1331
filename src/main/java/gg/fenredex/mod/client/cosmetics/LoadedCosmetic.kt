package gg.fenredex.mod.client.cosmetics

import com.google.gson.JsonObject
import com.mojang.blaze3d.platform.NativeImage
import net.minecraft.resources.ResourceLocation

/**
 * A cosmetic with the assets fetched from its URLs: the texture image and, for models, the
 * block-model JSON. The GL texture and the baked quads are made on first draw and kept here.
 */
class LoadedCosmetic(val entry: BaseCosmetic, val model: JsonObject?, internal val image: NativeImage?) {
    internal var texture: ResourceLocation? = null
    /**
     * Set by CosmeticBakery.bake even when a bake fails, so the model is not parsed again.
     */
    internal var baked: BakedCosmetic? = null
}
