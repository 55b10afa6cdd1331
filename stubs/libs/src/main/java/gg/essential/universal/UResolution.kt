// Stand-in for UniversalCraft's UResolution: the GUI scale of the stand-in game's window.
package gg.essential.universal

object UResolution {
    /**
     * Fixed here; the real one follows the game's GUI scale.
     */
    @JvmStatic
    val scaleFactor = 2.0
}
