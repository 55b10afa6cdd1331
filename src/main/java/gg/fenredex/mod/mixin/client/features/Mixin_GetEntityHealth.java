package gg.fenredex.mod.mixin.client.features;

import gg.fenredex.mod.client.Mantle;
import gg.fenredex.mod.client.events.EntityKillEvent;
import gg.fenredex.mod.utils.TrackableDamageSourceEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class Mixin_GetEntityHealth {
    @Shadow
    public abstract float m_21223_();

    /**
     * Posts once per death: only when the health goes from above zero to zero or below. The ender
     * dragon is left to Mixin_EnderDragonEntityKillEvent.
     */
    @Inject(method = "m_21153_", at = @At("HEAD"))
    private void mantle$onSetHealth(float health, CallbackInfo ci) {
        // Health before the set is read here. For example, 3 to -1 posts, while 0 to -2 and 5 to 2
        // do not.
        if (health > 0.0F || this.m_21223_() <= 0.0F) return;

        LivingEntity self = (LivingEntity) (Object) this;
        if (self instanceof EnderDragon) return;

        // The cast needs every LivingEntity to implement TrackableDamageSourceEntity. With no
        // recorded source, no kill is posted.
        DamageSource source = ((TrackableDamageSourceEntity) self).mantle$getLastDamageSource();
        Entity attacker = source == null ? null : source.m_7639_();
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Compared by uuid, so that the integrated server's copy of the local player counts too.
        if (attacker == null || player == null || !attacker.m_142081_().equals(player.m_142081_())) return;

        Mantle.getEventBus().post(new EntityKillEvent(self));
    }
}
