// Stand-in for UniversalCraft's UGraphics: a vertex builder and GL state calls that do nothing, since
// the stand-in game has no pixels.
package gg.essential.universal

import java.awt.Color

class UGraphics private constructor() {
    enum class DrawMode { QUADS }

    enum class CommonVertexFormats { POSITION_COLOR, POSITION_TEXTURE_COLOR }

    fun beginWithDefaultShader(mode: DrawMode, format: CommonVertexFormats) = this

    fun pos(stack: UMatrixStack, x: Double, y: Double, z: Double) = this

    fun tex(u: Double, v: Double) = this

    fun color(color: Color) = this

    fun color(red: Float, green: Float, blue: Float, alpha: Float) = this

    fun endVertex() = this

    fun drawDirect() {}

    companion object {
        @JvmStatic
        fun getFromTessellator() = UGraphics()

        @JvmStatic
        fun enableBlend() {}

        @JvmStatic
        fun disableBlend() {}

        @JvmStatic
        fun tryBlendFuncSeparate(srcFactor: Int, dstFactor: Int, srcFactorAlpha: Int, dstFactorAlpha: Int) {}

        @JvmStatic
        fun bindTexture(textureUnit: Int, glTextureId: Int) {}
    }
}
