// Stand-in for Minecraft 1.17.1's Enchantment (net.minecraft.world.item.enchantment): its id lives in Registry.ENCHANTMENT.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
