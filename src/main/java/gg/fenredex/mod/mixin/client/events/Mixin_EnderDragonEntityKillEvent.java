package gg.fenredex.mod.mixin.client.events;

import gg.fenredex.mod.client.Mantle;
import gg.fenredex.mod.client.events.EntityKillEvent;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnderDragon.class)
public class Mixin_EnderDragonEntityKillEvent {
    /**
     * The shadowed counter is checked for zero, so the post happens on a single tick only.
     */
    @Shadow
    public int f_31084_;

    /**
     * The first tick of the dragon's death animation, on the client's copy only, so that a
     * single-player world's server copy does not post it a second time.
     */
    @Inject(method = "m_6153_", at = @At("HEAD"))
    private void mantle$onTickDeath(CallbackInfo ci) {
        EnderDragon dragon = (EnderDragon) (Object) this;
        if (this.f_31084_ != 0 || !dragon.f_19853_.f_46443_) return;

        // Posted here because Mixin_GetEntityHealth skips the dragon, so a dragon kill is counted
        // once.
        Mantle.getEventBus().post(new EntityKillEvent(dragon));
    }
}
