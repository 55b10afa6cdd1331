// Stand-in for Minecraft 1.17.1's EnchantmentHelper (net.minecraft.world.item.enchantment): reads a stack's enchantments.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** getEnchantments */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        return stack.getEnchantmentMap();
    }
}
