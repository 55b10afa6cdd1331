/*
 * Lets cape textures show transparency by redirecting the render type the cape layer asks for.
 */
package gg.fenredex.mod.mixin.client.features;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(CapeLayer.class)
public class Mixin_AllowTransparentCapes {
    /**
     * Swaps the cape's solid render type (entitySolid) for the translucent one.
     */
    @Redirect(method = "m_6494_", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/RenderType;m_110446_(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/client/renderer/RenderType;"))
    private RenderType mantle$translucentCape(ResourceLocation texture) {
        // The same texture goes in and only the render type changes, so alpha in the cape texture
        // is blended instead of drawn solid.
        return RenderType.m_110473_(texture);
    }
}
