/*
 * Passes JSON text to UserCacheManager.createUser and WardrobeCacheManager.createWardrobe and
 * checks which fields the parsed results keep and which inputs give null. The cape and model
 * fixtures share one renderUrls fragment, and the wardrobe test derives its three items from them
 * by string replacement. The tests share no state.
 */
package gg.fenredex.mod.client.user

import gg.fenredex.mod.client.cosmetics.CapeEntity
import gg.fenredex.mod.client.cosmetics.ModelAttachment
import gg.fenredex.mod.client.cosmetics.ModelEntity
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class UserAndWardrobeParsingTest {
    private val renders = """"renderUrls": {"small": null, "large": "http://x/r.png"}"""
    private val cape = """{"type": "cape", "id": "c1", "name": "Ember", "creator": "a", "textureUrl": "http://x/c.png",
        "dateCreated": 1, "price": null, "rarity": "rare", "availableLocations": [], $renders}"""
    private val model = """{"type": "model", "id": "m1", "name": "Halo", "creator": "a", "textureUrl": "http://x/m.png",
        "dateCreated": 1, "price": "5", "rarity": "epic", "availableLocations": ["store"], $renders,
        "modelUrl": "http://x/m.json", "attachment": "head", "offset": [0, 0.5, 0]}"""

    @Test
    fun `a full user keeps its cosmetics, wallet and onboarding flag`() {
        val user = UserCacheManager.createUser("""{"uuid": "u", "username": "Steve", "onboardingComplete": true,
            "wallet": {"gems": 12}, "cosmetics": [{"slot": "cape", "cosmetic": $cape}, {"slot": "model1", "cosmetic": $model}]}""")!!

        assertEquals(12, user.wallet!!.gems)
        assertEquals(true, user.onboardingComplete)
        assertEquals(listOf("cape", "model1"), user.cosmetics.map { it.slot })
        assertEquals("c1", (user.cosmetics[0].cosmetic as CapeEntity).id)
        val halo = user.cosmetics[1].cosmetic as ModelEntity
        assertEquals(ModelAttachment.HEAD, halo.attachment)
        assertEquals(0.5f, halo.offset.y)
    }

    @Test
    fun `malformed cosmetic entries are skipped and a user without a name is no user`() {
        // Of these four entries only the last has both a slot and a cosmetic object, so the
        // expected slots are just cape; gems given as a string is expected to drop the whole
        // wallet.
        val user = UserCacheManager.createUser("""{"uuid": "u", "username": "Steve", "wallet": {"gems": "many"},
            "cosmetics": [3, {"cosmetic": $cape}, {"slot": "cape"}, {"slot": "cape", "cosmetic": $cape}]}""")!!

        assertEquals(listOf("cape"), user.cosmetics.map { it.slot })
        assertNull(user.wallet)
        assertEquals(false, user.onboardingComplete)
        assertNull(UserCacheManager.createUser("""{"uuid": "u"}"""))
        assertNull(UserCacheManager.createUser("not json"))
    }

    @Test
    fun `a wardrobe keeps capes and models and drops unknown types`() {
        // Uses the model text for "model" and the cape text otherwise, retypes the cape text and
        // adds a dateAdded field before price; item("hat") is thus a cape whose type is hat.
        val item = { type: String -> (if (type == "model") model else cape).replace("\"cape\"", "\"$type\"").replace("\"price\"", "\"dateAdded\": 2, \"price\"") }
        val wardrobe = WardrobeCacheManager.createWardrobe("[${item("cape")}, ${item("model")}, ${item("hat")}]")!!

        // Two classes and a size of two mean the hat item was dropped, not turned into either
        // kind.
        assertEquals(setOf(WardrobeCape::class, WardrobeModel::class), wardrobe.map { it::class }.toSet())
        assertEquals(2, wardrobe.size)
        assertNull(WardrobeCacheManager.createWardrobe("""{"wardrobe": []}"""))
    }
}
