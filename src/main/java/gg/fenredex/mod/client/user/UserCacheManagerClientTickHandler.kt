package gg.fenredex.mod.client.user

import dev.deftu.eventbus.invokers.Invoker

import gg.essential.universal.UMinecraft
import gg.fenredex.mod.client.events.ClientTickEvent
import gg.fenredex.mod.client.sse.SessionSubscription
import gg.fenredex.mod.client.utils.MinecraftUtils

import kotlinx.coroutines.launch

class UserCacheManagerClientTickHandler : Invoker.SubscriberMethod {
    override fun invoke(arg: Any?) {
        arg as ClientTickEvent

        UserCacheManager.apply {
            // Subscription batches are sent only once every 10 ticks, so requests are grouped.
            currentTick++
            if (currentTick % 10 == 0) {
                // Check if there are any players to subscribe to, if so, subscribe to them
                if (queuedSubscriptions.isNotEmpty()) {
                    subscriptionScope.launch(block = UserCacheManagerSubscribeJob())
                }

                // Check if there are any players to unsubscribe from, if so, unsubscribe from them
                if (queuedUnsubscriptions.isNotEmpty()) {
                    subscriptionScope.launch(block = UserCacheManagerUnsubscribeJob())
                }
            }

            // With no world loaded this is null and the offline check is skipped.
            val stillOnline = UMinecraft.getWorld()?.m_6907_()?.map { it.m_36316_().id }
            stillOnline ?: return@apply

            // The filter returns a copy, so removing from renderingPlayers inside the loop is
            // allowed.
            renderingPlayers.filter { !stillOnline.contains(it) }.forEach {
                val subscription = SessionSubscription("user_update", setOf(it.toString()))
                renderingPlayers.remove(it)
                // A subscription still queued for a player who left is dropped rather than sent.
                queuedSubscriptions.remove(subscription)
                queuedUnsubscriptions.add(subscription)
                fetchJobs[it]?.cancel()
                // Players who left are dropped from the cache; the self user always stays.
                if (it != MinecraftUtils.profileId) cachedPlayers.remove(it)
                checkCosmeticCache()
            }
        }
    }
}
