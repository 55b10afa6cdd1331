/*
 * Holds one user's data; only cosmetics and wallet can be reassigned after construction.
 */
package gg.fenredex.mod.client.user

import gg.fenredex.mod.client.cosmetics.EquippedCosmetic

data class UserEntity (
    val uuid: String,
    val username: String,
    var cosmetics: List<EquippedCosmetic>,
    var wallet: WalletEntity?,
    val onboardingComplete: Boolean?,
)
