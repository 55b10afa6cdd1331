/*
 * Two AbstractClientPlayer cape queries are answered at their start: when CosmeticRegistry holds a
 * cape cosmetic for the player's uuid, isCapeLoaded returns true and the cloak texture comes from
 * createTexture. Otherwise neither is cancelled and the vanilla methods run on. The cape is looked
 * up again on each call, so a cosmetic added or removed shows on the next query.
 */
package gg.fenredex.mod.mixin.client.features;

import gg.fenredex.mod.client.cosmetics.CosmeticRegistry;
import gg.fenredex.mod.client.cosmetics.LoadedCosmetic;

import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands the cape of the player's cached user to the game's own cape layer; without one whose
 * texture is loaded, the game's answers stand.
 */
@Mixin(AbstractClientPlayer.class)
public class Mixin_ShowMantleCapes {
    @Unique
    private LoadedCosmetic mantle$getCape() {
        // Null when the registry holds nothing for this uuid; the cape sits under the key cape.
        Map<String, LoadedCosmetic> cosmetics = CosmeticRegistry.INSTANCE.getCosmeticsFor(((AbstractClientPlayer) (Object) this).m_142081_());
        return cosmetics == null ? null : cosmetics.get("cape");
    }

    // isCapeLoaded
    @Inject(method = "m_108555_", at = @At("HEAD"), cancellable = true)
    private void mantle$isCapeLoaded(CallbackInfoReturnable<Boolean> cir) {
        if (this.mantle$getCape() != null) cir.setReturnValue(true);
    }

    // getCloakTextureLocation
    @Inject(method = "m_108561_", at = @At("HEAD"), cancellable = true)
    private void mantle$getCloakTextureLocation(CallbackInfoReturnable<ResourceLocation> cir) {
        LoadedCosmetic cape = this.mantle$getCape();
        // createTexture is asked on each call, and its result becomes the texture the cape layer
        // draws.
        if (cape != null) cir.setReturnValue(CosmeticRegistry.INSTANCE.createTexture(cape));
    }
}
