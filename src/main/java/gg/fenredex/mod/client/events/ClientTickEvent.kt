package gg.fenredex.mod.client.events

/**
 * Posted once per client tick, at its start.
 */
class ClientTickEvent
