package gg.fenredex.mod.client.gui.components.interactions

import gg.essential.elementa.components.UIBlock
import gg.essential.elementa.dsl.constrain
import gg.essential.elementa.dsl.percent
import gg.essential.elementa.dsl.pixels
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.withAlpha

/**
 * Dimmed layer over the whole window that holds a modal's content. Its owner hides it once it is
 * added and unhides it to show it; close hides it.
 */
class ModalComponent : UIBlock(MantlePalette.overlayGradient.withAlpha(160)) {
    init {
        // Pinned to the parent's top-left corner and sized to fill it, so the dim layer covers
        // everything behind the modal.
        constrain {
            x = 0.pixels
            y = 0.pixels
            width = 100.percent
            height = 100.percent
        }
    }

    fun close() = hide()
}
