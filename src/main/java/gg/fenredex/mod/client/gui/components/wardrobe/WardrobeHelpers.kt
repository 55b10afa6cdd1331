package gg.fenredex.mod.client.gui.components.wardrobe

import com.google.gson.JsonObject
import gg.fenredex.mod.client.user.BaseWardrobeItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Runs the wardrobe save requests off the game thread; one failed save doesn't cancel later ones.
 */
internal val saveScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

/**
 * Slot order for cycling: the item added to the wardrobe first comes first; name, then id, break
 * ties so the order never depends on the set's iteration order.
 */
internal fun wardrobeItemOrder(): Comparator<BaseWardrobeItem> =
    compareBy<BaseWardrobeItem>({ it.dateAdded }, { it.name }, { it.id })

/**
 * Writes each slot's field name with its current id, or JSON null for an empty slot.
 */
internal fun wardrobeJsonBuilder(content: WardrobeModalContentComponent): JsonObject.() -> Unit = {
    content.slotComponents.values.forEach { addProperty(it.getFieldName(), it.currentId) }
}
