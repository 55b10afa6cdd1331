/*
 * Draws and measures text for Elementa with a font loaded from a classpath resource, rasterising
 * glyphs on demand into GlyphMap atlases. The font is derived at its size times the GUI scale
 * factor so glyphs stay sharp, and drawing and measuring divide by that factor to get back to GUI
 * units. drawString calls checkSize first, which reloads the font and frees every atlas when the
 * scale factor changes. getStringWidth and getStringHeight do not call it, so they use whatever
 * font and atlases are current. preInitialize or checkSize must load the font before any glyph is
 * looked up.
 */
package gg.fenredex.mod.client.gui

import gg.essential.elementa.UIComponent
import gg.essential.elementa.constraints.ConstraintType
import gg.essential.elementa.constraints.resolution.ConstraintVisitor
import gg.essential.elementa.font.FontProvider
import gg.essential.universal.ChatColor
import gg.essential.universal.UGraphics
import gg.essential.universal.UMatrixStack
import gg.essential.universal.UResolution
import org.lwjgl.opengl.GL11
import java.awt.Color
import java.awt.Font
import kotlin.math.max

class CustomFontProvider(
    private val path: String,
    private val type: Int = Font.TRUETYPE_FONT,
    private val size: Float = FONT_SIZE
) : FontProvider {

    /**
     * These are Elementa's constraint fields: the provider is its own cached value and never asks
     * to be recalculated.
     */
    override var cachedValue: FontProvider = this
    override var constrainTo: UIComponent? = null
    override var recalculate: Boolean = false

    /**
     * This is the GUI scale that the current font and atlases were built for. It starts at 1, so
     * at GUI scale 1 checkSize never loads the font and preInitialize is needed.
     */
    private var scaleFactor = 1f
    private var prevScaleFactor = 1f

    private var font: Font? = null

    /**
     * Atlases are kept in creation order. locateGlyph searches them front to back, and checkSize
     * frees and empties them all.
     */
    private val glyphMaps = mutableListOf<GlyphMap>()

    override fun visitImpl(visitor: ConstraintVisitor, type: ConstraintType) {
        // no constraints
    }

    /**
     * Skips each formatting code (a section sign and a known code after it), so they add no width,
     * as drawString does. Width is the sum of the glyph widths.
     */
    override fun getStringWidth(string: String, pointSize: Float): Float {
        val chars = string.toCharArray()
        var width = 0f
        var isFormatting = false
        for (i in chars.indices) {
            val current = chars[i]
            if (startsFormattingCode(chars, i)) {
                isFormatting = true
                continue
            }
            if (isFormatting) {
                isFormatting = false
                continue
            }
            val glyph = locateGlyph(current)
            // Glyph sizes are in pixels of the scaled font, so at scale factor 2 a 14-pixel glyph
            // adds 7.
            width += glyph.width / scaleFactor
        }
        return width
    }

    override fun getStringHeight(string: String, pointSize: Float): Float {
        val chars = string.toCharArray()
        var height = 0f
        var isFormatting = false
        for (i in chars.indices) {
            val current = chars[i]
            if (startsFormattingCode(chars, i)) {
                isFormatting = true
                continue
            }
            if (isFormatting) {
                isFormatting = false
                continue
            }
            val glyph = locateGlyph(current)
            // The result is the tallest non-formatting glyph in the whole string, in GUI units,
            // not a sum over lines.
            height = max(height, glyph.height / scaleFactor)
        }
        return height
    }

    override fun drawString(
        stack: UMatrixStack,
        text: String,
        color: Color,
        x: Float,
        y: Float,
        originalPointSize: Float,
        scale: Float,
        shadow: Boolean,
        shadowColor: Color?
    ) {
        // The font and atlases are rebuilt first if the GUI scale changed, so the glyphs below
        // match it.
        checkSize()
        if (shadow) {
            // The shadow is drawn first through a non-shadow recursive call, half a unit down and
            // right, so the main text lands on top. Without a shadow colour it is black with the
            // text's alpha.
            val shadowColorResolved = shadowColor ?: Color.BLACK.withAlpha(color.alpha)
            drawString(stack, text, shadowColorResolved, x + 0.5f, y + 0.5f, originalPointSize, scale, false, null)
        }
        stack.push()
        stack.translate(x, y, 1f)
        // Scaling by 1 over scaleFactor after the translate keeps x and y in GUI units while the
        // glyph coordinates below stay in font pixels. At factor 2 and scale 1, a 14-pixel glyph
        // covers 7 units.
        stack.scale(1f / scaleFactor, 1f / scaleFactor, 1f)
        stack.scale(scale, scale, 1f)

        var currentColor = color.rgb
        val chars = text.toCharArray()
        var currentX = 0f
        var currentY = 0f
        var largestHeight = 0f
        var i = 0
        while (i < chars.size) {
            val current = chars[i]
            if (current == '§') {
                // A section sign as the last character ends drawing without itself being drawn.
                if (i + 1 >= chars.size) {
                    break
                }
                val next = chars[i + 1]
                if (formattingCodes.contains(next)) {
                    // RESET returns to the colour passed in, and codes with no colour of their own
                    // keep the current colour. Both characters are skipped, while a section sign
                    // before an unknown character falls through and is drawn.
                    currentColor = ChatColor.values().firstOrNull { it.char == next }?.let {
                        if (it == ChatColor.RESET) color.rgb else it.color?.rgb ?: currentColor
                    } ?: currentColor
                    i += 2
                    continue
                }
            }
            if (current == '\n') {
                currentX = 0f
                // The next line starts below the tallest glyph of the line just ended, in font
                // pixels; glyphs 12 and 14 high move it down 14.
                currentY += largestHeight
                largestHeight = 0f
                i++
                continue
            }
            val glyph = locateGlyph(current)
            largestHeight = max(largestHeight, glyph.height)

            // hasAlpha is true, so the alpha bits of currentColor are kept instead of being forced
            // opaque.
            val finalColor = Color(currentColor, true)

            val red = finalColor.red / 255f
            val green = finalColor.green / 255f
            val blue = finalColor.blue / 255f
            val alpha = finalColor.alpha / 255f

            val worldRenderer = UGraphics.getFromTessellator()
            // Each glyph is its own batch and draw call. Its atlas texture is bound to unit 0 when
            // it has one.
            glyph.texture?.let {
                UGraphics.bindTexture(0, it)
            }
            worldRenderer.beginWithDefaultShader(UGraphics.DrawMode.QUADS, UGraphics.CommonVertexFormats.POSITION_TEXTURE_COLOR)

            // Texture coordinates are the glyph's pixel rectangle in its atlas, divided by that
            // atlas's width and height.
            val u1 = glyph.u / glyph.map.width
            val v1 = glyph.v / glyph.map.height
            val u2 = (glyph.u + glyph.width) / glyph.map.width
            val v2 = (glyph.v + glyph.height) / glyph.map.height

            // Vertices run bottom-left, bottom-right, top-right, top-left, with y growing
            // downward, so v2 lies on the bottom edge.
            worldRenderer
                .pos(stack, currentX.toDouble(), (glyph.height + currentY).toDouble(), 0.0).tex(u1.toDouble(), v2.toDouble()).color(red, green, blue, alpha).endVertex()
                .pos(stack, (glyph.width + currentX).toDouble(), (glyph.height + currentY).toDouble(), 0.0).tex(u2.toDouble(), v2.toDouble()).color(red, green, blue, alpha).endVertex()
                .pos(stack, (glyph.width + currentX).toDouble(), currentY.toDouble(), 0.0).tex(u2.toDouble(), v1.toDouble()).color(red, green, blue, alpha).endVertex()
                .pos(stack, currentX.toDouble(), currentY.toDouble(), 0.0).tex(u1.toDouble(), v1.toDouble()).color(red, green, blue, alpha).endVertex()

            UGraphics.enableBlend()
            // Blending and linear filtering are set just before the draw. The filter applies to
            // whatever texture is bound, which is the glyph's atlas when it has one.
            UGraphics.tryBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO)
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR)
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR)
            worldRenderer.drawDirect()
            UGraphics.disableBlend()

            // The advance is the glyph's full pixel width, with no kerning.
            currentX += glyph.width
            i++
        }
        // Popping restores the caller's stack, undoing the translate and both scales.
        stack.pop()
    }

    override fun getBaseLineHeight(): Float {
        return FONT_SIZE
    }

    override fun getShadowHeight(): Float {
        // This matches the half-unit offset that drawString gives the shadow.
        return 0.5f
    }

    override fun getBelowLineHeight(): Float {
        return 0f
    }

    fun checkSize() {
        val currentScaleFactor = UResolution.scaleFactor.toFloat()
        // The comparison is an exact float check, so any change in GUI scale, even back to an
        // earlier value, reloads the font and discards every atlas for later lookups to rebuild.
        if (currentScaleFactor != scaleFactor) {
            prevScaleFactor = scaleFactor
            scaleFactor = currentScaleFactor
            font = loadFont(path, type).deriveFont(size * scaleFactor)
            glyphMaps.forEach { it.free() }
            glyphMaps.clear()
        }
    }

    fun preInitialize() {
        font = loadFont(path, type).deriveFont(size * scaleFactor)
    }

    private fun loadFont(path: String, type: Int): Font {
        // A leading slash is added when missing so the path resolves from the classpath root
        // rather than this class's package; fonts/a.ttf becomes /fonts/a.ttf. use closes the
        // stream after Font.createFont reads it.
        return CustomFontProvider::class.java.getResourceAsStream("${if (!path.startsWith("/")) "/" else ""}${path}").use { Font.createFont(type, it) }
    }

    /**
     * A section sign before a known code, or at the end, starts a formatting code that is not
     * drawn; before any other character it is drawn as a glyph.
     */
    private fun startsFormattingCode(chars: CharArray, i: Int): Boolean =
        chars[i] == '§' && (i + 1 >= chars.size || formattingCodes.contains(chars[i + 1]))

    /**
     * Uses the first atlas whose exists accepts c. Otherwise a new GlyphMap is built from c and c
     * + 32 (for 'A' that is 'a') and appended. The font must already be loaded, or font!! throws.
     */
    private fun locateGlyph(c: Char): Glyph {
        return glyphMaps.firstOrNull { glyphMap -> glyphMap.exists(c) }?.let { glyphMap -> glyphMap.getGlyph(c) } ?: run {
            val glyphMap = GlyphMap(font!!, c, c + 32)
            glyphMaps.add(glyphMap)
            glyphMap.getGlyph(c)
        }
    }

    companion object {
        const val FONT_SIZE = 9f
        /**
         * Holds every ChatColor code character, computed once on first use and read by both the
         * formatting checks and drawString.
         */
        private val formattingCodes: List<Char> by lazy { ChatColor.values().map { it.char } }
    }
}
