package gg.fenredex.mod.utils

import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.enchantment.Enchantment
import net.minecraft.world.item.enchantment.EnchantmentHelper

/**
 * Kept as an extension so call sites need not name m_41613_ themselves.
 */
fun ItemStack.getStackAmount(): Int = m_41613_()

/**
 * The stack's enchantments with their levels; empty when it has none.
 */
fun ItemStack.getEnchantmentsWithLevels(): Map<Enchantment, Int> = EnchantmentHelper.m_44831_(this)
