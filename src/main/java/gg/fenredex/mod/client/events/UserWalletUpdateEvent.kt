/*
 * Event object holding a single WalletEntity, exposed as wallet.
 */
package gg.fenredex.mod.client.events

import gg.fenredex.mod.client.user.WalletEntity

class UserWalletUpdateEvent(val wallet: WalletEntity)
