package gg.fenredex.mod.client.sse

/**
 * One channel of the server session, for the given targets (user uuids).
 */
data class SessionSubscription(val channel: String, val targets: Set<String>)
