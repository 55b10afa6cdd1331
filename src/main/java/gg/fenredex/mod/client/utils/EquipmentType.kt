package gg.fenredex.mod.client.utils

import net.minecraft.world.entity.EquipmentSlot

/**
 * The armour slots statistics read, head to feet.
 */
enum class EquipmentType {
    HEAD, CHEST, LEGS, FEET;

    /**
     * The when is exhaustive, so a new constant will not compile until it is given a slot.
     */
    fun toEquipmentSlot(): EquipmentSlot = when (this) {
        HEAD -> EquipmentSlot.HEAD
        CHEST -> EquipmentSlot.CHEST
        LEGS -> EquipmentSlot.LEGS
        FEET -> EquipmentSlot.FEET
    }
}
