package gg.fenredex.mod.client.utils

import gg.fenredex.mod.client.sse.ServerSessionManager
import kotlinx.coroutines.delay

/**
 * Waits before each new server session, twice as long after every failed one (1 s up to a
 * minute), and starts over once a session opens.
 */
class ReconnectHandler {
    private var attempts = 0

    init {
        ServerSessionManager.connectionState.onSetValue { connected -> if (connected) attempts = 0 }
    }

    suspend fun reconnectAttempt() {
        // The delays are 1, 2, 4, 8, 16 and 32 s, then 60 s from then on. The shift stops at 6 (64
        // s), and that is capped to a minute.
        delay(minOf(1000L shl attempts.coerceAtMost(6), 60_000L))
        attempts++
        ServerSessionManager.initialize()
    }
}
