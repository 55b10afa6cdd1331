// Stand-in for Minecraft 1.17.1's ClickType (net.minecraft.world.inventory): kinds of inventory slot clicks.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}
