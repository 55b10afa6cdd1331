/*
 * Writes the given texture packet and its signature into a JSON object under the keys
 * texturePacket and texturePacketSignature.
 */
package gg.fenredex.mod.client.user

import com.google.gson.JsonObject

import gg.fenredex.mod.utils.add

class UserCacheManagerFetchUserResponse(
    private val texturePacket: String,
    private val texturePacketSig: String
) : (JsonObject) -> Unit {
    override fun invoke(json: JsonObject) {
        json.add("texturePacket", texturePacket)
        json.add("texturePacketSignature", texturePacketSig)
    }
}
