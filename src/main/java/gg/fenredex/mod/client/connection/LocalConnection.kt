package gg.fenredex.mod.client.connection

import gg.fenredex.mod.lib.okhttp3.WebSocket
import org.apache.logging.log4j.LogManager

class LocalConnection {
    private val logger = LogManager.getLogger()

    // The open socket to the desktop app, null while it is not connected.
    @Volatile
    internal var socket: WebSocket? = null

    /**
     * Packets sent while the app is not connected are dropped, as there is no one to take them.
     */
    fun send(packet: Packet) {
        // The volatile field is read once into a local, so a disconnect after the check cannot
        // null it before send.
        val socket = socket ?: return logger.info("Mantle app not connected, dropped a ${packet.type} packet")
        socket.send(packet.toJson().toString())
    }
}
