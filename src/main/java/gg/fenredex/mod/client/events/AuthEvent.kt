package gg.fenredex.mod.client.events

/**
 * Posted once the jwt from the Mantle API is stored.
 */
class AuthEvent
