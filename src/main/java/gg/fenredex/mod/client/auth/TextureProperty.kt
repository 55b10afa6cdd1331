/*
 * Wraps a GameProfile's "textures" property. `from` returns null if the first such property is
 * unsigned or none exists.
 */
package gg.fenredex.mod.client.auth

import com.mojang.authlib.GameProfile

data class TextureProperty(val name: String, val value: String, val signature: String) {
    companion object {
        fun from(profile: GameProfile): TextureProperty? {
            return profile.properties
                ?.get("textures")
                ?.firstOrNull { it.name == "textures" }
                ?.takeIf { it.hasSignature() }
                ?.let { TextureProperty(it.name, it.value, it.signature!!) }
        }
    }
}
