package gg.fenredex.mod.client.connection

enum class LocalConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    FAILED
}
