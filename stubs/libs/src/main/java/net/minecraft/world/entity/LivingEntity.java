// Stand-in for Minecraft 1.17.1's LivingEntity (net.minecraft.world.entity): equipment, health and the last
// damage source; no AI or physics.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = 20.0F;
    private DamageSource lastDamageSource;

    public LivingEntity(EntityType<? extends LivingEntity> type) {
        super(type);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getItemBySlot: the empty stack for an empty slot. */
    public synchronized ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public synchronized void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getLastDamageSource */
    public DamageSource m_21225_() {
        // Always null here, since nothing records damage, unlike Minecraft.
        return lastDamageSource;
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }
}
