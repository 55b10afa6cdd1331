// Stand-in for Minecraft 1.17.1's ItemStack (net.minecraft.world.item): item, count, damage and enchantments.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.item.enchantment.Enchantment;

public class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem: null for the empty stack (Registry.ITEM names it "minecraft:air"). */
    public Item m_41720_() {
        // Minecraft gives the air item for an empty stack, not null.
        return item;
    }

    /** copy */
    public ItemStack m_41777_() {
        // Empty stacks are copied too; Minecraft returns EMPTY.
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** getMaxDamage */
    public int m_41776_() {
        return item == null ? 0 : item.getMaxDamage();
    }

    /** getDamageValue */
    public int m_41773_() {
        return damage;
    }

    /** setDamageValue */
    public void m_41721_(int damage) {
        this.damage = damage;
    }

    /** enchant */
    public void m_41663_(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** The enchantments on this stack, with their levels (read by EnchantmentHelper). */
    public Map<Enchantment, Integer> getEnchantmentMap() {
        return new LinkedHashMap<>(enchantments);
    }
}
