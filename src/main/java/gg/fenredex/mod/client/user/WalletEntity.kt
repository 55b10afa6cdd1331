/*
 * The user's wallet, holding only a gem count.
 */
package gg.fenredex.mod.client.user

data class WalletEntity(val gems: Int)
