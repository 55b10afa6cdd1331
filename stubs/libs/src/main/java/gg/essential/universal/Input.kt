// Stand-in for UniversalCraft's input objects: UKeyboard's key codes (GLFW's) and UMouse's scaled
// pointer position, which the stand-in game sets.
package gg.essential.universal

object UKeyboard {
    const val KEY_M = 77
    const val KEY_V = 86
    const val KEY_RSHIFT = 344
}

object UMouse {
    object Scaled {
        @JvmStatic
        @Volatile
        var x = 0.0

        @JvmStatic
        @Volatile
        var y = 0.0
    }
}
