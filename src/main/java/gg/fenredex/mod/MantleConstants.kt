/*
 * Holds the mod's name, id and version, plus runtime flags and a base URL read from the mod's own
 * attributes. The attributes are looked up lazily, once. When property overrides are enabled, JVM
 * system properties can switch flags on or replace the URL.
 */
package gg.fenredex.mod

import gg.fenredex.mod.utils.isDevelopmentEnvironment
import java.io.File

object MantleConstants {
    private val selfAttributes by lazy {
        mantleConstantsSelfAttributes()
    }

    const val NAME = "Mantle"
    const val ID = "mantlegg"

    const val VERSION = "0.6.2"

    /**
     * Always true in a development environment. Otherwise it follows the attribute, and a missing
     * attribute or absent attribute map means true.
     */
    private val PROPS_ENABLED = isDevelopmentEnvironment() || selfAttributes?.get("Mantle-Props-Enabled")?.toBoolean() ?: true
    private val DEBUG_MODE = selfAttributes?.get("Mantle-Debug")?.toBoolean() ?: false
    private val DEV_MODE = selfAttributes?.get("Mantle-Dev")?.toBoolean() ?: false
    private val TESTER_MODE = selfAttributes?.get("Mantle-Tester")?.toBoolean() ?: false
    private val BASE_URL = selfAttributes?.get("Mantle-BaseUrl") ?: "https://api.fenredex.gg"

    /**
     * A true attribute wins. Otherwise the system property is read again on every access, so
     * runtime changes show up. Any value other than a case-insensitive "true" gives false.
     */
    @JvmStatic
    val debugMode: Boolean
        get() = DEBUG_MODE || if (PROPS_ENABLED) System.getProperty("mantle.debug")?.toBoolean() ?: false else false

    @JvmStatic
    val devMode: Boolean
        get() = DEV_MODE || if (PROPS_ENABLED) System.getProperty("mantle.dev")?.toBoolean() ?: false else false

    @JvmStatic
    val testerMode: Boolean
        get() = TESTER_MODE || if (PROPS_ENABLED) System.getProperty("mantle.tester")?.toBoolean() ?: false else false

    @JvmStatic
    val baseUrl: String = if (PROPS_ENABLED) System.getProperty("mantle.baseurl", BASE_URL).removeSuffix("/") else BASE_URL

    @JvmStatic
    val modDirectory: File
        get() = File(System.getProperty("user.dir"), ID).also {
            // Throws when the directory is missing and mkdirs fails, or when the path exists but
            // is not a directory.
            if (!it.exists() && !it.mkdirs() || !it.isDirectory) throw RuntimeException("Failed to create mod directory")
        }
}
