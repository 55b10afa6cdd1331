package gg.fenredex.mod.client.gui

import org.lwjgl.BufferUtils
import org.lwjgl.opengl.GL11
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage

/**
 * One glyph's place in its map, in pixels of the rasterised font.
 */
class Glyph(val map: GlyphMap, val u: Float, val v: Float, val width: Float, val height: Float) {
    /**
     * Read through the map, so it uploads on first access and is null after free.
     */
    val texture: Int?
        get() = map.texture
}

/**
 * The characters from..to rasterised in white into one row of an image. Metrics come from AWT;
 * the GL texture is only uploaded when a glyph is first drawn, since no GL context may exist yet
 * when the map is built.
 */
class GlyphMap(font: Font, private val from: Char, private val to: Char) {
    private var image: BufferedImage?
    private var textureId: Int? = null
    private val glyphs = mutableMapOf<Char, Glyph>()

    val width: Int
    val height: Int

    init {
        val metrics = graphicsFor(BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), font).fontMetrics
        // Glyphs sit side by side with a gap, so linear filtering doesn't bleed one into the next.
        var x = 0
        // For example, glyphs 5 and 7 pixels wide sit at x 0 and x 7, and the width ends at 16.
        val offsets = (from..to).map { c -> x.also { x += metrics.charWidth(c) + GAP } }
        // An empty range or zero widths would give a 0-wide image, which BufferedImage rejects.
        width = x.coerceAtLeast(1)
        height = metrics.height.coerceAtLeast(1)

        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        val graphics = graphicsFor(image, font)
        graphics.color = Color.WHITE
        (from..to).forEachIndexed { i, c ->
            graphics.drawString(c.toString(), offsets[i], metrics.ascent)
            glyphs[c] = Glyph(this, offsets[i].toFloat(), 0f, metrics.charWidth(c).toFloat(), height.toFloat())
        }
        graphics.dispose()
        this.image = image
    }

    /**
     * getGlyph throws for any character where this is false.
     */
    fun exists(c: Char): Boolean = c in from..to

    fun getGlyph(c: Char): Glyph = glyphs.getValue(c)

    /**
     * Uploads the image on first use; null once the map has been freed.
     */
    val texture: Int?
        get() {
            textureId?.let { return it }
            val image = image ?: return null
            val pixels = BufferUtils.createByteBuffer(width * height * 4)
            for (argb in image.getRGB(0, 0, width, height, null, 0, width)) {
                // AWT gives ARGB ints, but GL_RGBA reads red, green, blue, alpha bytes. For
                // example, 0xFF112233 becomes 11 22 33 FF.
                pixels.put((argb shr 16).toByte()).put((argb shr 8).toByte()).put(argb.toByte()).put((argb ushr 24).toByte())
            }
            // flip sets the position back to 0, so GL reads from the start.
            pixels.flip()
            val id = GL11.glGenTextures()
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, id)
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels)
            textureId = id
            return id
        }

    fun free() {
        textureId?.let { GL11.glDeleteTextures(it) }
        textureId = null
        // Dropping the image too keeps texture from uploading again after free.
        image = null
    }

    private fun graphicsFor(image: BufferedImage, font: Font) = image.createGraphics().apply {
        setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON)
        this.font = font
    }

    private companion object {
        const val GAP = 2
    }
}
