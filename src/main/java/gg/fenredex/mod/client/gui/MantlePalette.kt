/*
 * Holds fixed, fully opaque colours for the UI. An extension gives a copy of a colour with a
 * chosen alpha.
 */
package gg.fenredex.mod.client.gui

import java.awt.Color

/**
 * Colours shared by Mantle's screens and components.
 */
object MantlePalette {
    val primary = Color(0x4FD1A5)
    val background = Color(0x17171B)
    val highlight = Color(0x3A3A42)
    val stroke = Color(0x5C5C66)
    val frame = Color(0x222228)
    val frameBorder = Color(0x34343C)
    val buttonsHighlight = Color(0x26262C)
    val text = Color(0xE6E6EB)
    val overlayGradient = Color(0x0B0B0E)
}

/**
 * Alpha runs from 0 to 255; java.awt.Color throws IllegalArgumentException outside that range.
 */
fun Color.withAlpha(alpha: Int): Color = Color(red, green, blue, alpha)
