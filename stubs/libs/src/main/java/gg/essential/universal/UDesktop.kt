// Stand-in for UniversalCraft's UDesktop: the clipboard and browser are printed instead of used.
package gg.essential.universal

import java.net.URI

object UDesktop {
    @Volatile
    private var clipboard = ""

    /** Prints the text as "[clipboard] ..." and keeps it for getClipboardString. */
    @JvmStatic
    fun setClipboardString(str: String) {
        clipboard = str
        println("[clipboard] $str")
    }

    @JvmStatic
    fun getClipboardString() = clipboard

    /** Prints "[browse] URL" and reports success. */
    @JvmStatic
    fun browse(uri: URI): Boolean {
        println("[browse] $uri")
        return true
    }
}
