package gg.fenredex.mod.client.cosmetics

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import gg.fenredex.mod.utils.maybeGetJsonArray
import gg.fenredex.mod.utils.maybeGetJsonObject
import org.apache.logging.log4j.LogManager

/**
 * One corner of a quad: position in blocks and texture coordinates from 0 to 1.
 */
data class CosmeticVertex(val x: Float, val y: Float, val z: Float, val u: Float, val v: Float)

/**
 * One face of a model element: four corners, counter-clockwise seen from outside, and the
 * direction the face looks.
 */
data class CosmeticQuad(val vertices: List<CosmeticVertex>, val normalX: Float, val normalY: Float, val normalZ: Float)

class BakedCosmetic(val quads: List<CosmeticQuad>)

/**
 * Turns Minecraft's block-model JSON into quads. Element corners ("from", "to") are in 1/16 of a
 * block, and a face's "uv" [u1, v1, u2, v2] is in pixels of a texture of "texture_size" (16 by 16
 * when missing). The model is centred on x and z with its bottom at the origin.
 */
object CosmeticBakery {
    private val logger = LogManager.getLogger("Mantle Cosmetic Bakery")

    /**
     * Bakes once per loaded cosmetic; a model that cannot be read bakes to nothing and gives null,
     * as does a model without faces.
     */
    fun bake(loaded: LoadedCosmetic, model: JsonObject): BakedCosmetic? {
        // An earlier bake is reused, including the empty one from a failed read, so a broken model
        // is not parsed again on later calls.
        val baked = loaded.baked ?: try {
            bake(model)
        } catch (e: Exception) {
            logger.error("Failed to bake model of cosmetic ${loaded.entry.id}", e)
            // Kept as empty so the failure is logged once and the cosmetic then draws nothing.
            BakedCosmetic(emptyList())
        }.also { loaded.baked = it }

        return baked.takeIf { it.quads.isNotEmpty() }
    }

    fun bake(model: JsonObject): BakedCosmetic {
        val textureSize = model.maybeGetJsonArray("texture_size")
        val width = textureSize?.get(0)?.asFloat ?: 16.0f
        val height = textureSize?.get(1)?.asFloat ?: 16.0f

        val quads = (model.maybeGetJsonArray("elements") ?: JsonArray()).flatMap { element ->
            val json = element.asJsonObject
            // "from" and "to" are required. If either is missing, this throws and the whole model
            // bakes to nothing.
            val from = json.getAsJsonArray("from").toBlockUnits()
            val to = json.getAsJsonArray("to").toBlockUnits()
            // An element without "faces" adds no quads.
            val faces = json.maybeGetJsonObject("faces") ?: return@flatMap emptyList()

            // Only the faces listed exist; a face without "uv" is skipped.
            faces.entrySet().mapNotNull { (direction, face) ->
                val uv = face.asJsonObject.maybeGetJsonArray("uv")?.map { it.asFloat } ?: return@mapNotNull null
                // For example, uv [0, 0, 8, 16] on a 16 by 16 texture gives u from 0 to 0.5 and v
                // from 0 to 1.
                bakeFace(direction, from, to, uv[0] / width, uv[1] / height, uv[2] / width, uv[3] / height)
            }
        }

        return BakedCosmetic(quads)
    }

    /**
     * For example, x 0 maps to -0.5 and x 16 maps to 0.5, so a full-width element is centred, and
     * y 16 is one block up.
     */
    private fun JsonArray.toBlockUnits(): List<Float> =
        listOf((get(0).asFloat - 8.0f) / 16.0f, get(1).asFloat / 16.0f, (get(2).asFloat - 8.0f) / 16.0f)

    /**
     * The corners run top left, bottom left, bottom right, top right of the face's texture, as
     * the face is seen from outside with "up" on top (the up and down faces have north and south
     * on top).
     */
    private fun bakeFace(
        direction: String,
        from: List<Float>,
        to: List<Float>,
        u1: Float,
        v1: Float,
        u2: Float,
        v2: Float
    ): CosmeticQuad? {
        val (x0, y0, z0) = from
        val (x1, y1, z1) = to

        val (corners, normal) = when (direction) {
            "north" -> listOf(listOf(x1, y1, z0), listOf(x1, y0, z0), listOf(x0, y0, z0), listOf(x0, y1, z0)) to listOf(0.0f, 0.0f, -1.0f)
            "south" -> listOf(listOf(x0, y1, z1), listOf(x0, y0, z1), listOf(x1, y0, z1), listOf(x1, y1, z1)) to listOf(0.0f, 0.0f, 1.0f)
            "east" -> listOf(listOf(x1, y1, z1), listOf(x1, y0, z1), listOf(x1, y0, z0), listOf(x1, y1, z0)) to listOf(1.0f, 0.0f, 0.0f)
            "west" -> listOf(listOf(x0, y1, z0), listOf(x0, y0, z0), listOf(x0, y0, z1), listOf(x0, y1, z1)) to listOf(-1.0f, 0.0f, 0.0f)
            "up" -> listOf(listOf(x0, y1, z0), listOf(x0, y1, z1), listOf(x1, y1, z1), listOf(x1, y1, z0)) to listOf(0.0f, 1.0f, 0.0f)
            "down" -> listOf(listOf(x0, y0, z1), listOf(x0, y0, z0), listOf(x1, y0, z0), listOf(x1, y0, z1)) to listOf(0.0f, -1.0f, 0.0f)
            else -> return null
        }
        // Paired with the corners in order: top left (u1, v1), bottom left (u1, v2), bottom right
        // (u2, v2), top right (u2, v1).
        val uvs = listOf(u1 to v1, u1 to v2, u2 to v2, u2 to v1)

        // There are four corners and four uvs, so every quad has exactly four vertices.
        val vertices = corners.zip(uvs) { (x, y, z), (u, v) -> CosmeticVertex(x, y, z, u, v) }
        return CosmeticQuad(vertices, normal[0], normal[1], normal[2])
    }
}
