/*
 * Carries no fields; subscribers match on this class alone.
 */
package gg.fenredex.mod.client.events

class WorldJoinEvent
