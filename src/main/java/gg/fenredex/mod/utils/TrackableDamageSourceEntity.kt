package gg.fenredex.mod.utils

import net.minecraft.world.damagesource.DamageSource

/**
 * Implemented by living entities through Mixin_DamageSourceState.
 */
interface TrackableDamageSourceEntity {
    /**
     * Both accessors allow null, so an entity may have no recorded source.
     */
    fun `mantle$getLastDamageSource`(): DamageSource?

    fun `mantle$setLastDamageSource`(source: DamageSource?)
}
