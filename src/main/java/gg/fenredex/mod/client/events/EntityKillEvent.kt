package gg.fenredex.mod.client.events

import net.minecraft.world.entity.LivingEntity

/**
 * Posted when the local player kills a living entity.
 */
class EntityKillEvent(val entity: LivingEntity)
