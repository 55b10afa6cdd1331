package gg.fenredex.mod.client.gui

import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.components.wardrobe.wardrobeJsonBuilder
import gg.fenredex.mod.client.gui.extensions.MainMenuExtension
import gg.fenredex.mod.client.user.WardrobeCacheManager
import gg.fenredex.mod.testing.STEVE
import gg.fenredex.mod.testing.StandIns
import gg.fenredex.mod.testing.eventually
import gg.fenredex.mod.utils.buildJsonObject
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder
import standin.game.StandInGame
import standin.servers.StandInServers

/**
 * Steve's wardrobe (capes ember, frost; models halo, horns; wearing ember + halo) through the title
 * screen, then the pause menu's; the tests run in order on one game, the first five on one open modal.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class WardrobeTest {
    companion object {
        private lateinit var servers: StandInServers
        private lateinit var game: StandInGame

        @BeforeAll
        @JvmStatic
        fun signIn() {
            servers = StandIns.startServers()
            game = StandIns.startGame()
            // The title screen shown at boot, before sign-in, is the one used: its wardrobe is
            // built again once the session connects, wearing what the self user wears.
            eventually { WardrobeCacheManager.cachedModels.size == 2 && ids[0] != null }
        }

        /**
         * The !! fails the test if the modal content has not been built yet.
         */
        private val content get() = MainMenuExtension.wardrobeModalContent!!
        /**
         * Slots 0..2 are cape, model1, model2; a null currentId is an empty slot.
         */
        private val ids get() = (0..2).map { content.slotComponents[it]!!.currentId }

        // Carets in tree order: cape left/right, model1 left/right, model2 left/right.
        private fun click(caret: Int) = game.run("click CaretIconComponent#$caret")
    }

    @Test
    @Order(1)
    fun `Wardrobe opens the modal with the wallet's gems and the equipped items`() {
        // The modal exists from the start but stays hidden until Wardrobe is clicked.
        assertTrue(game.run("tree").contains("ModalComponent [hidden]"))
        game.run("click Wardrobe")

        val tree = game.run("tree")
        assertTrue(tree.contains("ModalComponent\n") && tree.contains("UIText \"Current Gems: 250\""), tree)
        assertEquals(listOf("cape-ember", "model-halo", null), ids)
    }

    @Test
    @Order(2)
    fun `the cape slot's carets move to the next cape and wrap both ways`() {
        // Caret 2 is the cape's right caret; with two capes each click lands on the other one.
        click(2)
        assertEquals("cape-frost", ids[0])
        click(2)
        assertEquals("cape-ember", ids[0])
        // Caret 1 is the left caret; from ember it wraps back to frost, the last cape.
        click(1)
        assertEquals("cape-frost", ids[0])
    }

    @Test
    @Order(3)
    fun `a model slot skips the model the other model slot shows`() {
        // The empty model2 starts from the first model, halo, which model1 shows.
        click(6)
        assertEquals(listOf("model-halo", "model-horns"), ids.drop(1))
        // Model1's next model is horns, held by model2, so it wraps back to the only free one.
        click(4)
        // Left from halo likewise skips horns, so model1 stays on halo.
        click(3)
        assertEquals(listOf("model-halo", "model-horns"), ids.drop(1))
    }

    @Test
    @Order(4)
    fun `Save Changes stores the three slots and the self user wears them`() {
        game.run("click Save Changes")

        // The save goes through the servers before the self user changes, so this waits.
        eventually { Mantle.selfUser.cosmetics.map { it.slot to it.cosmetic.id } == listOf("cape" to "cape-frost", "model1" to "model-halo", "model2" to "model-horns") }
    }

    @Test
    @Order(5)
    fun `a pushed wardrobe changes what the slots cycle through, and a slot with nothing free stays empty and is sent as null`() {
        // The new wardrobe drops horns, leaving halo as the only model, and model1 holds it.
        val push = """{"type": "user_wardrobe_update", "target": "$STEVE", "data": {"wardrobe": ["cape-meadow", "cape-frost", "cape-ember", "model-halo"]}}"""
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI("${servers.apiUrl}/push"))
            .POST(HttpRequest.BodyPublishers.ofString(push)).build(), HttpResponse.BodyHandlers.ofString())

        // Model2 empties once the push lands, since horns left the wardrobe.
        eventually { ids[2] == null }
        // Neither model slot can move: model2 has nothing free and model1 keeps the only model.
        click(6)
        click(5)
        assertEquals(listOf("cape-frost", "model-halo", null), ids)
        // An empty slot is written as JSON null, not left out.
        assertEquals("""{"cape":"cape-frost","model1":"model-halo","model2":null}""", buildJsonObject(wardrobeJsonBuilder(content)).toString())
        // Three right clicks on the cape slot visit all three capes of the new wardrobe.
        assertEquals(setOf("cape-meadow", "cape-frost", "cape-ember"), (1..3).map { click(2); ids[0] }.toSet())
    }

    @Test
    @Order(6)
    fun `the pause menu's Wardrobe opens its own modal with the wallet's gems`() {
        // The pause menu needs a world, so the game joins a server first.
        game.run("join server Mantle Test play.example.org")
        game.run("pause")
        game.run("click Wardrobe")

        val tree = game.run("tree")
        assertTrue(tree.contains("ModalComponent\n") && tree.contains("UIText \"Current Gems: 250\""), tree)
    }
}
