/*
 * Game modes with display names; Mixin_GameModeEntity converts the game's modes to these by name.
 */
package gg.fenredex.mod.client.utils

enum class UGameMode(val humanReadableName: String) {
    SURVIVAL("Survival"),
    CREATIVE("Creative"),
    ADVENTURE("Adventure"),
    SPECTATOR("Spectator"),
    UNKNOWN("Unknown")
}
