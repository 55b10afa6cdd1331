/*
 * Bakes a one-element model and checks its quads: only north and up become quads, while "inside"
 * and the uv-less "down" give none.
 */
package gg.fenredex.mod.client.cosmetics

import gg.fenredex.mod.utils.parseJson
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CosmeticBakeryTest {
    @Test
    fun `a one-element model bakes one quad per listed face, in block units with scaled uvs`() {
        val model = parseJson("""{"texture_size": [32, 16], "elements": [{"from": [0, 0, 0], "to": [16, 8, 16],
            "faces": {"north": {"uv": [0, 0, 16, 8]}, "up": {"uv": [16, 0, 32, 16]}, "inside": {"uv": [0, 0, 1, 1]}, "down": {}}}]}""").asJsonObject

        val quads = CosmeticBakery.bake(model).quads

        assertEquals(2, quads.size)
        val north = quads[0]
        assertEquals(listOf(0.0f, 0.0f, -1.0f), listOf(north.normalX, north.normalY, north.normalZ))
        assertEquals(CosmeticVertex(0.5f, 0.5f, -0.5f, 0.0f, 0.0f), north.vertices[0])
        // Uvs are divided by texture_size: north's [0, 0, 16, 8] over 32 by 16 gives u and v from
        // 0 to 0.5, and up's u of 16 to 32 gives 0.5 to 1.
        assertEquals(listOf(0.0f to 0.0f, 0.0f to 0.5f, 0.5f to 0.5f, 0.5f to 0.0f), north.vertices.map { it.u to it.v })
        val up = quads[1]
        // The up face lies on the element's top at 8 pixels, which is y 0.5 in block units.
        assertEquals(setOf(0.5f), up.vertices.map { it.y }.toSet())
        assertEquals(setOf(0.5f, 1.0f), up.vertices.map { it.u }.toSet())
    }
}
