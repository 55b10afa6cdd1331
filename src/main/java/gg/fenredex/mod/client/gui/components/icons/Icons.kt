package gg.fenredex.mod.client.gui.components.icons

import gg.essential.elementa.components.UIImage
import gg.essential.elementa.components.image.ImageCache
import gg.essential.elementa.constraints.FillConstraint
import gg.essential.elementa.constraints.InheritedColorConstraint
import gg.essential.elementa.dsl.childOf
import gg.essential.elementa.dsl.constrain
import java.awt.image.BufferedImage
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Classpath folder that every icon path below is built from.
 */
private const val ICONS = "assets/dashheads/static/client"

/**
 * Icon images, kept in memory once loaded so each file is read only once.
 */
val iconResourceCache = object : ImageCache {
    // A concurrent map, so a store from one thread and a lookup from another need no lock.
    private val images = ConcurrentHashMap<URL, BufferedImage>()

    override fun get(url: URL): BufferedImage? = images[url]

    override fun set(url: URL, image: BufferedImage) {
        images[url] = image
    }
}

class CloseIconComponent : IconComponent("$ICONS/close.png")

class GemIconComponent : IconComponent("$ICONS/gem.png")

class BlockIconComponent : IconComponent("$ICONS/block.png")

class HangerIconComponent : IconComponent("$ICONS/hanger.png")

class LogoIconComponent : IconComponent("$ICONS/logo.png")

class CaretIconComponent : IconComponent("$ICONS/caret-right.png") {
    /**
     * Swaps the drawn image for the one at path, keeping the same fill and inherited colour.
     */
    fun setIcon(path: String) {
        // The old image is dropped first. Otherwise the new one would be added as a second child
        // and drawn over it.
        clearChildren()
        UIImage.ofResourceCached(path, iconResourceCache).constrain {
            width = FillConstraint()
            height = FillConstraint()
            color = InheritedColorConstraint()
        } childOf this
    }
}
