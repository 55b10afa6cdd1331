/*
 * Carries a token exchange code to the desktop app as {"tokenExchangeCode": code} under type
 * "auth".
 */
package gg.fenredex.mod.client.connection.impl

import com.google.gson.JsonObject
import gg.fenredex.mod.client.connection.Packet

class AuthPacket(private val tokenExchangeCode: String) : Packet("auth") {
    override fun data() = JsonObject().apply {
        addProperty("tokenExchangeCode", tokenExchangeCode)
    }
}
