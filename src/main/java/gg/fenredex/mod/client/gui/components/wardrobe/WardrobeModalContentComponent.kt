/*
 * Builds the wardrobe modal's panel: a fixed 382 by 247 background with a header (title, close
 * icon, wallet), a separator line and a content area holding three cosmetic slots and a save
 * button. The init block creates slot 0 for capes and slots 1 and 2 for models. Each slot is
 * seeded with the self user's equipped item and the cached catalogue, then given a map of the
 * other slots. Save sends a PATCH built from this component; on a 200 reply with a body, it
 * recaches the parsed user, reloads its cosmetics and sets it as self user. updateWallet and
 * updateWardrobe push later data into the wallet and slots.
 */
package gg.fenredex.mod.client.gui.components.wardrobe

import gg.essential.elementa.components.UIBlock
import gg.essential.elementa.components.UIContainer
import gg.essential.elementa.components.UIText
import gg.essential.elementa.constraints.CenterConstraint
import gg.essential.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.essential.elementa.constraints.ChildBasedSizeConstraint
import gg.essential.elementa.constraints.SiblingConstraint
import gg.essential.elementa.dsl.basicHeightConstraint
import gg.essential.elementa.dsl.childOf
import gg.essential.elementa.dsl.constrain
import gg.essential.elementa.dsl.minus
import gg.essential.elementa.dsl.percent
import gg.essential.elementa.dsl.pixels
import gg.essential.elementa.dsl.plus
import gg.essential.elementa.dsl.provideDelegate
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.cosmetics.CosmeticRegistry
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.components.WalletComponent
import gg.fenredex.mod.client.gui.components.icons.CloseIconComponent
import gg.fenredex.mod.client.gui.components.interactions.ButtonComponent
import gg.fenredex.mod.client.gui.components.interactions.ModalComponent
import gg.fenredex.mod.client.user.BaseWardrobeItem
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.client.user.WalletEntity
import gg.fenredex.mod.client.user.WardrobeCacheManager
import gg.fenredex.mod.lib.okhttp3.MediaType.Companion.toMediaType
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.RequestBody.Companion.toRequestBody
import gg.fenredex.mod.utils.AuthScope
import gg.fenredex.mod.utils.buildJsonObject
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.http
import gg.fenredex.mod.utils.withAuth
import java.util.UUID
import kotlinx.coroutines.launch

class WardrobeModalContentComponent(private val modal: ModalComponent) : UIContainer() {
    private val background by UIBlock(MantlePalette.background).constrain {
        width = 382.pixels
        height = 247.pixels
    } childOf this

    private val headerContainer by UIContainer().constrain {
        width = 100.percent
        // The header is as tall as its tallest child plus 8 pixels, so the vertically centred
        // title and right-hand group get about 4 pixels above and below.
        height = ChildBasedMaxSizeConstraint() + 8.pixels()
    } childOf background

    private val headerText by UIText("Wardrobe").constrain {
        x = 12.pixels()
        y = CenterConstraint()
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf headerContainer

    private val headerRightContainer by UIContainer().constrain {
        // pixels(true) measures from the right edge, giving a 12 pixel right inset that matches
        // the title's left inset.
        x = 12.pixels(true)
        y = CenterConstraint()
        // The width is the children's widths summed with 8 pixel gaps: the 6 pixel close button, 8
        // pixels, then the wallet.
        width = ChildBasedSizeConstraint(8f)
        height = ChildBasedMaxSizeConstraint()
    } childOf headerContainer

    private val headerCloseButtonContainer by UIContainer().constrain {
        x = 0.pixels(true)
        y = CenterConstraint()
        width = 6.pixels()
        height = 6.pixels()
    } childOf headerRightContainer


    private val headerCloseButtonIcon by CloseIconComponent().constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        width = 100.percent()
        height = 100.percent()
    } childOf headerCloseButtonContainer

    /**
     * With no self user at construction the wallet starts as null; updateWallet can supply one
     * later.
     */
    private val headerWallet by WalletComponent(if (Mantle.hasSelfUser()) Mantle.selfUser.wallet else null).constrain {
        // The opposite-aligned sibling constraint puts the wallet 8 pixels to the left of the
        // close button container, which is pinned to the right edge.
        x = SiblingConstraint(8f, true)
        y = CenterConstraint()
    } childOf headerRightContainer

    private val separator by UIBlock(MantlePalette.stroke).constrain {
        x = CenterConstraint()
        y = SiblingConstraint()
        width = 100.percent() - 24.pixels()
        height = 1.pixels()
    } childOf background

    private val contentContainer by UIContainer().constrain {
        x = 12.pixels()
        y = SiblingConstraint()
        width = 100.percent() - 24.pixels()
        // Content takes what is left of the background below the header and separator, minus a 12
        // pixel bottom margin; for a 20 pixel header that is 247 - 20 - 1 - 12 = 214.
        height = 100.percent() - basicHeightConstraint { headerContainer.getHeight() + separator.getHeight() } - 12.pixels()
    } childOf background

    private val slotsContainer by UIContainer().constrain {
        x = 15.pixels()
        width = ChildBasedMaxSizeConstraint()
        height = ChildBasedSizeConstraint()
    } childOf contentContainer

    private val actualSlotContainer by UIContainer().constrain {
        y = 0.pixels()
        width = ChildBasedMaxSizeConstraint()
        // The column is the slots' heights with 6 pixel gaps plus 21 pixels, which covers the 21
        // pixel offset given to slot 0 below.
        height = ChildBasedSizeConstraint(6f) + 21.pixels()
    } childOf slotsContainer

    private val slotsSaveButton by ButtonComponent().constrain {
        y = SiblingConstraint(6f)
        x = CenterConstraint()
    } childOf slotsContainer

    private val slotsSaveButtonText by UIText("Save Changes").constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf slotsSaveButton

    /**
     * Keyed by slot index 0 to 2, filled once in init and read again by updateWardrobe.
     */
    internal val slotComponents = mutableMapOf<Int, WardrobeSlotComponent>()

    init {
        headerCloseButtonContainer.onMouseClick {
            // Only the primary mouse button, index 0, closes the modal.
            if (it.mouseButton != 0) return@onMouseClick
            modal.close()
        }

        slotsSaveButton.onMouseClick {
            if (it.mouseButton != 0) return@onMouseClick
            // The request runs in a coroutine on saveScope, so the click handler returns without
            // waiting on the network.
            saveScope.launch {
                // The body is the JSON from wardrobeJsonBuilder for this component, and the !!
                // requires a JWT to be present when Save is clicked.
                val request = Request.Builder()
                    .url(MantleConstants.baseUrl + "/wardrobe")
                    .patch(buildJsonObject(wardrobeJsonBuilder(this@WardrobeModalContentComponent)).toString().toRequestBody("application/json".toMediaType()))
                    .withAuth(AuthScope.MOD, AuthenticationManager.jwt!!)
                    .build()
                val response = http.newCall(request).executeAsync()
                // The body and status are read before close, since a response body cannot be read
                // once it is closed.
                val responseBody = response.body?.string()
                val responseCode = response.code
                response.close()
                // Any other status or a missing body leaves the caches and self user unchanged.
                if (responseCode == 200 && responseBody != null) {
                    // If the body cannot be parsed into a user the coroutine ends with nothing
                    // updated.
                    val user = UserCacheManager.createUser(responseBody) ?: return@launch
                    // UUID.fromString throws IllegalArgumentException if the user's uuid string is
                    // malformed.
                    val uuid = UUID.fromString(user.uuid)
                    UserCacheManager.setCachedUser(uuid, user)
                    CosmeticRegistry.loadPlayerCosmetics(uuid)
                    Mantle.setSelfUser(user)
                }
            }
        }

        // With no self user every slot starts empty.
        val userCosmetics = if (Mantle.hasSelfUser()) Mantle.selfUser.cosmetics else emptyList()
        val userCape = userCosmetics.find { it.slot == "cape" }
        val userModelCosmetics = userCosmetics.filter { it.slot.startsWith("model") }

        // Slot 0 holds the cape, the other slots hold models
        for (i in 0..2) {
            val userItem = if (i == 0) userCape else {
                // Slot i looks for the cosmetic whose slot is "model" followed by i, so slot 2
                // matches "model2".
                userModelCosmetics.find { it.slot == "model${i}" }
            }
            // Sorting before distinct keeps the first of any equal items, so the sorted order
            // survives the removal of duplicates.
            val validItems = (if (i == 0) WardrobeCacheManager.cachedCapes else WardrobeCacheManager.cachedModels).sortedWith(wardrobeItemOrder()).distinct()
            val slotComponent by WardrobeSlotComponent(i == 0, i, userItem, validItems).constrain {
                x = CenterConstraint()
                // Slot 0 sits 21 pixels down; each later slot goes 6 pixels below the one before.
                y = if (i == 0) 21.pixels() else SiblingConstraint(6f)
            } childOf actualSlotContainer
            slotComponents[i] = slotComponent
        }

        slotComponents.forEach { (id, slot) ->
            val otherSlotComponents = mutableMapOf<Int, WardrobeSlotComponent>()
            otherSlotComponents.putAll(slotComponents)
            otherSlotComponents.remove(id)
            slot.setOtherSlots(otherSlotComponents)
        }
    }

    fun updateWallet(wallet: WalletEntity) {
        headerWallet.updateWallet(wallet)
    }

    /**
     * Capes go only to slot 0, while both model slots receive the same set of model items.
     */
    fun updateWardrobe(wardrobe : Set<BaseWardrobeItem>) {
        slotComponents.forEach { (id, slot) ->
            val cosmetics = if (id == 0) {
                wardrobe.filter { it.type == "cape" }
            } else {
                wardrobe.filter { it.type == "model" }
            }
            slot.updateWardrobe(cosmetics.toSet())
        }
    }
}
