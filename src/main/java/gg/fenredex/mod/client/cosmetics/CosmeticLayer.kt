/*
 * Render layer that draws a player's model cosmetics, each attached to a part of the player model.
 * The override m_6494_ wraps the PoseStack in a UMatrixStack and passes everything to render.
 * Render looks up the player's cosmetics, bakes each model, fetches its texture and draws it
 * through CosmeticRenderer inside its own push and pop.
 */
package gg.fenredex.mod.client.cosmetics

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.math.Quaternion
import com.mojang.math.Vector3f
import gg.essential.universal.UMatrixStack
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.client.utils.getModelPart
import gg.fenredex.mod.client.utils.quatMul
import net.minecraft.client.model.PlayerModel
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.entity.RenderLayerParent
import net.minecraft.client.renderer.entity.layers.RenderLayer
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import kotlin.math.PI

class CosmeticLayer<T : LivingEntity>(ctx: RenderLayerParent<T, PlayerModel<T>>?) :
    RenderLayer<T, PlayerModel<T>?>(ctx) {
    companion object {
        private val vectorPositiveY = Vector3f.f_122225_
    }

    @Suppress("SameParameterValue")
    fun render(
        vertexConsumerProvider: MultiBufferSource,
        light: Int,
        stack: UMatrixStack,
        player: T,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTicks: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float
    ) {
        if (player.m_20145_()) return
        if (player !is Player) return
        // With no registry entry yet, a cache fill is requested and nothing is drawn this frame.
        val cosmetics = CosmeticRegistry.getCosmeticsFor(player.m_36316_().id) ?: run {
            UserCacheManager.attemptCacheFor(player.m_36316_())

            return
        }

        // Only model entries are drawn here; capes and any other entry types are skipped.
        cosmetics.values.filter { it.entry is ModelEntity }.forEach {
            // Each null check skips only this cosmetic and sits before the push, so no push is
            // left without its pop.
            val model = it.model ?: return@forEach
            val entry = it.entry as ModelEntity
            val bakedModel = CosmeticBakery.bake(it, model) ?: return@forEach
            val texture = CosmeticRegistry.createTexture(it) ?: return@forEach
            // The !! throws if m_117386_() returns null.
            val part = getModelPart(
                m_117386_()!!, entry.attachment
            )

            stack.push()

            // With scale 1.0, the scale call below only flips Y and Z.
            val scale: Float = 1.0F
            val mc = stack.toMC()
            part.m_104299_(mc)
            val base = UMatrixStack(mc)

            // Negative Y and Z scale flip the axes, and the half turn of pi radians about Y then
            // turns the model to face the other way.
            base.scale(scale, -scale, -scale)
            quatMul(base, Quaternion(vectorPositiveY, PI.toFloat(), false))
            base.translate(0.0f, -0.75f, 0.0f)

            // Offsets apply after the flip and turn, so their Y is negated: an offset y of 0.25
            // puts the model at -0.25 on the part's own Y axis.
            base.translate(entry.attachment.offset.x, entry.attachment.offset.y, entry.attachment.offset.z)

            base.translate(
                entry.offset.x,
                entry.offset.y,
                entry.offset.z
            )

            CosmeticRenderer.render(
                bakedModel,
                base,
                vertexConsumerProvider,
                light,
                texture
            )

            // Pop undoes this cosmetic's transforms so they don't carry into the next one.
            stack.pop()
        }
    }

    override fun m_6494_(
        stack: PoseStack,
        vertexConsumerProvider: MultiBufferSource,
        light: Int,
        player: T,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTicks: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float
    ) {
        render(
            vertexConsumerProvider,
            light,
            UMatrixStack(stack),
            player,
            limbSwing,
            limbSwingAmount,
            partialTicks,
            ageInTicks,
            netHeadYaw,
            headPitch
        )
    }
}
