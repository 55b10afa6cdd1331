/*
 * Passes the profile of each player in a render event to UserCacheManager.attemptCacheFor, so
 * lookups start as players are rendered.
 */
package gg.fenredex.mod.client.user

import dev.deftu.eventbus.invokers.Invoker

import gg.fenredex.mod.client.events.PlayerRenderEvent

class UserCacheManagerPlayerRenderHandler : Invoker.SubscriberMethod {
    override fun invoke(arg: Any?) {
        arg as PlayerRenderEvent

        val profile = arg.player.m_36316_()
        UserCacheManager.attemptCacheFor(profile)
    }
}
