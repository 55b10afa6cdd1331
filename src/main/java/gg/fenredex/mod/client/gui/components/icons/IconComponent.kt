/*
 * Wraps an image, loaded from an asset path through a shared cache, in a container, so each icon
 * subtype only needs to supply its path.
 */
package gg.fenredex.mod.client.gui.components.icons

import gg.essential.elementa.components.UIContainer
import gg.essential.elementa.components.UIImage
import gg.essential.elementa.constraints.FillConstraint
import gg.essential.elementa.constraints.InheritedColorConstraint
import gg.essential.elementa.dsl.childOf
import gg.essential.elementa.dsl.constrain

sealed class IconComponent(assetPath: String) : UIContainer() {
    /**
     * The image fills the container in both directions and takes its colour from its parent, so
     * tinting the icon recolours the image.
     */
    private val image by UIImage.ofResourceCached(assetPath, iconResourceCache).constrain {
        width = FillConstraint()
        height = FillConstraint()
        color = InheritedColorConstraint()
    } childOf this
}
