package gg.fenredex.mod.client.user

import gg.fenredex.mod.client.sse.ServerSessionManager

import kotlinx.coroutines.CoroutineScope

/**
 * Sends the queued unsubscriptions. Only what is sent leaves the queue, so unsubscriptions queued
 * meanwhile wait for the next batch.
 */
class UserCacheManagerUnsubscribeJob : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A copy is taken first, so removing and sending both work on one fixed batch while the
        // queue keeps changing.
        val subscriptions = UserCacheManager.queuedUnsubscriptions.toSet()
        UserCacheManager.queuedUnsubscriptions.removeAll(subscriptions)

        ServerSessionManager.unsubscribeFrom(subscriptions)
    }
}
