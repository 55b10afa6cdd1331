/*
 * Extension helpers on LivingEntity that return item stacks; getArmorIn converts its EquipmentType
 * to a slot before the lookup.
 */
package gg.fenredex.mod.client.utils

import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.item.ItemStack

val LivingEntity.currentlyHeldItem: ItemStack?
    get() = m_21205_()

fun LivingEntity.getArmorIn(type: EquipmentType): ItemStack? {
    return m_6844_(type.toEquipmentSlot())
}
