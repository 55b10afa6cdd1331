/*
 * Turns registry identifiers of items and blocks into dotted keys, leaving out the namespace when
 * it equals the default one.
 */
package gg.fenredex.mod.utils

import net.minecraft.core.Registry
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Block

const val DEFAULT_IDENTIFIER_NAMESPACE = "minecraft"

fun ResourceLocation.`mantle$toTranslationKey`(): String {
    return "${m_135827_()}.${m_135815_()}"
}

/**
 * Example: minecraft:stone gives stone, while foo:bar gives foo.bar.
 */
fun ResourceLocation.`mantle$toShortTranslationKey`(): String {
    return if (m_135827_() == DEFAULT_IDENTIFIER_NAMESPACE) {
        this.m_135815_()
    } else {
        this.`mantle$toTranslationKey`()
    }
}

fun ItemStack.getMaterialNamespace(): String? =
    Registry.f_122827_.m_7981_(m_41720_()).m_135827_()

fun Block.getMaterialNamespace(): String? =
    Registry.f_122824_.m_7981_(this).m_135827_()

fun ItemStack.toMaterialId(): String {
    return Registry.f_122827_.m_7981_(this.m_41720_()).`mantle$toShortTranslationKey`()
}

/**
 * Checks the path alone, so an item whose path is air counts in any namespace.
 */
fun ItemStack.isAir(): Boolean {
    return Registry.f_122827_.m_7981_(m_41720_()).m_135815_() == "air"
}


/**
 * metadata is never read; the result depends on the block alone.
 */
fun Block.toMaterialId(metadata: Int = 0): String {
    return Registry.f_122824_.m_7981_(this).`mantle$toShortTranslationKey`()
}
