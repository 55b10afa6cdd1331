// Stand-in for Minecraft 1.17.1's Inventory (net.minecraft.world.entity.player): here only the selected stack,
// which is the player's main hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return player.m_21205_();
    }
}
