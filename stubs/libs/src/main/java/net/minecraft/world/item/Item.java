// Stand-in for Minecraft 1.17.1's Item (net.minecraft.world.item): an item kind; its id lives in Registry.ITEM.
package net.minecraft.world.item;

public class Item {
    private final int maxDamage;

    public Item() {
        this(0);
    }

    /** maxDamage: durability of damageable items, 0 otherwise. */
    public Item(int maxDamage) {
        this.maxDamage = maxDamage;
    }

    public int getMaxDamage() {
        return maxDamage;
    }
}
