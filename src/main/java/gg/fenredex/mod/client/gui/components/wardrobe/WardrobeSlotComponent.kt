/*
 * A wardrobe slot control that shows a cosmetic's render image in a framed box between two carets,
 * and steps through a list of wardrobe items when a caret is clicked. currentId holds the
 * selection. Caret clicks and updateWardrobe change it, then call updateImage to swap the picture.
 * Each slot keeps a map of sibling slots, filled by setOtherSlots, and stepping skips any item
 * whose id a sibling currently holds. Until setOtherSlots is called that map is empty, so no item
 * is skipped.
 */
package gg.fenredex.mod.client.gui.components.wardrobe

import gg.essential.elementa.components.UIBlock
import gg.essential.elementa.components.UIContainer
import gg.essential.elementa.components.UIImage
import gg.essential.elementa.components.Window
import gg.essential.elementa.constraints.CenterConstraint
import gg.essential.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.essential.elementa.constraints.ChildBasedSizeConstraint
import gg.essential.elementa.constraints.FillConstraint
import gg.essential.elementa.constraints.SiblingConstraint
import gg.essential.elementa.dsl.childOf
import gg.essential.elementa.dsl.constrain
import gg.essential.elementa.dsl.effect
import gg.essential.elementa.dsl.pixels
import gg.essential.elementa.dsl.provideDelegate
import gg.essential.elementa.dsl.toConstraint
import gg.essential.elementa.effects.OutlineEffect
import gg.fenredex.mod.client.cosmetics.EquippedCosmetic
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.components.icons.CaretIconComponent
import gg.fenredex.mod.client.gui.effects.RotateEffect
import gg.fenredex.mod.client.user.BaseWardrobeItem
import java.net.URL
import java.util.concurrent.CompletableFuture

class WardrobeSlotComponent(
    private val isCape: Boolean,
    private val slotIndex: Int,
    private val equippedCosmetic: EquippedCosmetic?,
    private val _validItems: List<BaseWardrobeItem>,
) : UIContainer() {

    /**
     * Starts as the equipped cosmetic's id, or null when nothing is equipped. Outside code can
     * read it, but only this class writes it.
     */
    var currentId = equippedCosmetic?.cosmetic?.id
        private set

    private val otherSlots = mutableMapOf<Int, WardrobeSlotComponent>()

    /**
     * A mutable copy, so updateWardrobe can replace the contents without touching the caller's
     * list.
     */
    private val validItems = _validItems.toMutableList()

    private var slotImage: UIImage? = null

    /**
     * The same caret icon rotated 180 degrees to point left. It is the first child, so the
     * SiblingConstraint x of the next two children places them after it.
     */
    private val leftCaret by CaretIconComponent().constrain {
        y = CenterConstraint()
        width = 8.pixels()
        height = 12.pixels()
        color = MantlePalette.highlight.toConstraint()
    } effect RotateEffect(180f) childOf this

    private val slotBackground by UIBlock(MantlePalette.frame).constrain {
        // The 11-pixel gap from the left caret matches the 11 padding in the container's
        // ChildBasedSizeConstraint.
        x = SiblingConstraint(11f)
        y = CenterConstraint()
        width = 40.pixels()
        height = 40.pixels()
    } effect OutlineEffect(MantlePalette.frameBorder, 1f) childOf this

    private val rightCaret by CaretIconComponent().constrain {
        x = SiblingConstraint(11f)
        y = CenterConstraint()
        width = 8.pixels()
        height = 12.pixels()
        color = MantlePalette.highlight.toConstraint()
    } childOf this

    init {
        constrain {
            width = ChildBasedSizeConstraint(11f)
            height = ChildBasedMaxSizeConstraint()
        }

        if (equippedCosmetic != null) {
            // The image is fetched off the calling thread, preferring the large render and falling
            // back to the small one. When both URLs are null, the future yields null.
            val future = CompletableFuture.supplyAsync {
                val url = equippedCosmetic.cosmetic.renderUrls.large ?: equippedCosmetic.cosmetic.renderUrls.small
                return@supplyAsync if (url != null) {
                    UIImage.get(URL(url))
                } else {
                    null
                }
            }

            slotImage = UIImage(future).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
                width = FillConstraint()
                height = FillConstraint()
            } childOf slotBackground
        }

        leftCaret.onMouseEnter {
            leftCaret.setIcon("assets/dashheads/static/client/caret-left-black.png")
        }.onMouseLeave {
            leftCaret.setIcon("assets/dashheads/static/client/caret-left.png")
        }.onMouseClick {
            // indexOfFirst gives -1 when currentId is null or no longer in the list, and
            // backwardIndex then searches from the end. A result of -1 means no item is free, so
            // the slot is cleared.
            val index = validItems.indexOfFirst { it.id == currentId }
            val left = backwardIndex(index)
            if (left != -1) {
                val newItem = validItems[left]
                currentId = newItem.id
                val url = newItem.renderUrls.large ?: newItem.renderUrls.small
                updateImage(url)
            } else {
                currentId = null
                updateImage(null)
            }
        }

        slotBackground.onMouseClick {
            println("slot ${toString()} clicked with id: $currentId")
        }

        rightCaret.onMouseEnter {
            rightCaret.setIcon("assets/dashheads/static/client/caret-right-black.png")
        }.onMouseLeave {
            rightCaret.setIcon("assets/dashheads/static/client/caret-right.png")
        }.onMouseClick {
            // Mirrors the left caret: -1 from indexOfFirst makes forwardIndex search from the
            // start, and a -1 result clears the slot.
            val index = validItems.indexOfFirst { it.id == currentId }
            val right = forwardIndex(index)
            if (right != -1) {
                val newItem = validItems[right]
                currentId = newItem.id
                val url = newItem.renderUrls.large ?: newItem.renderUrls.small
                updateImage(url)
            } else {
                currentId = null
                updateImage(null)
            }
        }
    }

    fun getFieldName(): String {
        // For example, a non-cape slot with index 2 gives "model2".
        return if (isCape) {
            "cape"
        } else {
            "model$slotIndex"
        }
    }

    fun updateWardrobe(wardrobe: Set<BaseWardrobeItem>) {
        validItems.clear()
        validItems.addAll(wardrobe)

        // The list is replaced at once, but the lookup and image swap run as a queued render
        // operation. The current id is kept if it is still in the new set, otherwise the slot is
        // cleared. Sibling slots are not checked here.
        Window.enqueueRenderOperation {
            val index = validItems.indexOfFirst { it.id == currentId }
            if (index == -1) {
                currentId = null
                updateImage(null)
                return@enqueueRenderOperation
            }

            val newItem = validItems[index]
            currentId = newItem.id
            val url = newItem.renderUrls.large ?: newItem.renderUrls.small
            updateImage(url)
        }
    }

    fun setOtherSlots(slots: Map<Int, WardrobeSlotComponent>) {
        this.otherSlots.clear()
        this.otherSlots.putAll(slots)
    }

    private fun forwardIndex(currentIndex: Int): Int {
        // passing -1 as currentIndex means no item is currently equipped, so start from beginning
        if (currentIndex == -1) {
            return validItems.indexOfFirst { item ->
                otherSlots.values.none { it.currentId == item.id }
            }
        }

        // Example: with items [A, B, C], the current item A at 0, and a sibling holding B, right
        // moves from 1 past B to 2 and returns C's index.
        var right = currentIndex + 1
        while (right < validItems.size && otherSlots.values.any { it.currentId == validItems[right].id }) {
            right++
        }

        // If C were also taken, right reaches 3 and the search restarts from index 0. It can
        // return the current item's own index, or -1 when every item is held by a sibling.
        if (right >= validItems.size) { // end of list and we could not find a valid item, so find from beginning
            return validItems.indexOfFirst { item ->
                otherSlots.values.none { it.currentId == item.id }
            }
        }

        return right
    }

    private fun backwardIndex(currentIndex: Int): Int {
        // passing -1 as currentIndex means no item is currently equipped, so start from end
        if (currentIndex == -1) {
            return validItems.indexOfLast { item ->
                otherSlots.values.none { it.currentId == item.id }
            }
        }

        // The mirror of forwardIndex: it walks left past items held by siblings, then wraps to the
        // last free item from the end.
        var left = currentIndex - 1
        while (left >= 0 && otherSlots.values.any { it.currentId == validItems[left].id }) {
            left--
        }

        if (left < 0) { // beginning of list and we could not find a valid item, so find from end
            return validItems.indexOfLast { item ->
                otherSlots.values.none { it.currentId == item.id }
            }
        }

        return left
    }

    private fun updateImage(url: String?) {
        // The old image is hidden at once so it no longer draws in the frame while the new one
        // loads.
        slotImage?.hide(instantly = true)
        if (url != null) {
            // ofURL loads the image from the URL, and the result is attached under slotBackground
            // with the same centred, filling layout as the first image.
            slotImage = UIImage.ofURL(URL(url)).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
                width = FillConstraint()
                height = FillConstraint()
            } childOf slotBackground
        } else {
            slotImage = null
        }
    }
}
