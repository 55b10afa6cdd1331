/*
 * Makes each LivingEntity a TrackableDamageSourceEntity, reading the last damage source from the
 * entity itself; writing it is rejected.
 */
package gg.fenredex.mod.mixin.client.features;

import gg.fenredex.mod.utils.TrackableDamageSourceEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(LivingEntity.class)
public abstract class Mixin_DamageSourceState implements TrackableDamageSourceEntity {
    @Shadow
    @Nullable
    public abstract DamageSource m_21225_();

    @Override
    @Unique
    public DamageSource mantle$getLastDamageSource() {
        // Delegates to the shadowed getter, whose @Nullable mark means callers must handle null.
        return this.m_21225_();
    }

    @Override
    @Unique
    public void mantle$setLastDamageSource(@Nullable DamageSource source) {
        // Callers must not write the source through this interface; every call throws.
        throw new UnsupportedOperationException("Cannot set last damage source on 1.16.5+");
    }
}
