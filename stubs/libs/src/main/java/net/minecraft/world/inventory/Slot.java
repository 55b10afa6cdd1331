// Stand-in for Minecraft 1.17.1's Slot (net.minecraft.world.inventory): one inventory slot and its stack.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    private ItemStack stack;

    public Slot(ItemStack stack) {
        this.stack = stack;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return stack;
    }

    /** hasItem */
    public boolean m_6657_() {
        return !stack.m_41619_();
    }
}
