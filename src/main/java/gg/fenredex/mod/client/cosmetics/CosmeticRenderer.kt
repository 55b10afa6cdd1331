package gg.fenredex.mod.client.cosmetics

import gg.essential.universal.UMatrixStack
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.resources.ResourceLocation

object CosmeticRenderer {
    /**
     * Emits every quad, moved by the stack's current pose, into the buffer of the texture's
     * cut-out entity render type, untinted and without culling.
     */
    fun render(baked: BakedCosmetic, stack: UMatrixStack, source: MultiBufferSource, light: Int, texture: ResourceLocation) {
        val consumer = source.m_6299_(RenderType.m_110458_(texture))
        // The pose is read once, so every quad gets the same transform.
        val pose = stack.toMC().m_85850_()
        val matrix = pose.m_85861_()
        val normal = pose.m_85864_()

        // Vertices go out in the bakery's corner order, four per quad, and each carries its quad's
        // normal.
        baked.quads.forEach { quad ->
            quad.vertices.forEach {
                consumer.m_85982_(matrix, it.x, it.y, it.z)
                    .m_6122_(255, 255, 255, 255)
                    .m_7421_(it.u, it.v)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(light)
                    .m_85977_(normal, quad.normalX, quad.normalY, quad.normalZ)
                    .m_5752_()
            }
        }
    }
}
