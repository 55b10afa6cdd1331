package gg.fenredex.mod

import java.io.File
import java.util.jar.JarFile

/**
 * The main attributes of the mod jar's own manifest, or null when the mod does not run from a jar
 * or the jar has no manifest.
 */
fun mantleConstantsSelfAttributes(): Map<String, String>? {
    val location = MantleConstants::class.java.protectionDomain?.codeSource?.location ?: return null
    val file = File(location.toURI())
    // A directory of classes is not a file and has no jar manifest.
    if (!file.isFile) return null

    // use closes the jar whether or not a manifest is found.
    return JarFile(file).use { jar ->
        jar.manifest?.mainAttributes?.entries?.associate { (key, value) -> key.toString() to value.toString() }
    }
}
