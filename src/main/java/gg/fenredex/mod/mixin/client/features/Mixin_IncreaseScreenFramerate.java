package gg.fenredex.mod.mixin.client.features;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public class Mixin_IncreaseScreenFramerate {
    /**
     * Vanilla caps menus without a world at 60 frames a second; use the window's own limit always.
     */
    @Inject(method = "m_91262_", at = @At("HEAD"), cancellable = true)
    private void mantle$useWindowLimit(CallbackInfoReturnable<Integer> cir) {
        // Cancelling at the head means vanilla's own limit logic never runs, and the window's
        // limit is returned in every state.
        cir.setReturnValue(((Minecraft) (Object) this).m_91268_().m_85434_());
    }
}
