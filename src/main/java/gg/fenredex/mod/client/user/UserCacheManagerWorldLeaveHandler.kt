package gg.fenredex.mod.client.user

import dev.deftu.eventbus.invokers.Invoker

import gg.fenredex.mod.client.events.WorldLeaveEvent
import gg.fenredex.mod.client.sse.SessionSubscription
import gg.fenredex.mod.client.utils.MinecraftUtils

class UserCacheManagerWorldLeaveHandler : Invoker.SubscriberMethod {
    override fun invoke(arg: Any?) {
        arg as WorldLeaveEvent

        // In-flight lookups are stopped first so none can re-add a player after the cache is
        // cleared.
        for (job in UserCacheManager.fetchJobs.values) {
            if (job.isActive) {
                job.cancel()
            }
        }

        // Remove every player except ourselves from the cache and queue them for unsubscription
        UserCacheManager.renderingPlayers.clear()
        // The filter builds a new list before the loop, so removing entries while iterating is
        // allowed.
        UserCacheManager.cachedPlayers.keys
            .filter { it != MinecraftUtils.profileId }
            .filterNotNull()
            .forEach {
                val subscription = SessionSubscription("user_update", setOf(it.toString()))
                UserCacheManager.cachedPlayers.remove(it)
                // A subscription still queued for a player who is dropped is never sent.
                UserCacheManager.queuedSubscriptions.remove(subscription)
                UserCacheManager.queuedUnsubscriptions.add(subscription)
            }

        UserCacheManager.checkCosmeticCache()
    }
}
