/*
 * Looks up the user record for one game profile when run as a coroutine block, trying a signed
 * texture lookup first and then plain lookups. A found user is cached under the profile id, queued
 * for a user_update subscription and announced on the event bus.
 */
package gg.fenredex.mod.client.user

import com.mojang.authlib.GameProfile

import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.auth.TextureProperty
import gg.fenredex.mod.client.events.UserUpdateEvent
import gg.fenredex.mod.client.sse.SessionSubscription

import kotlinx.coroutines.CoroutineScope

class UserCacheManagerAttemptCacheForJob(
    private val profile: GameProfile
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val textureProp = TextureProperty.from(profile)
        var user: UserEntity? = null

        if (textureProp != null) {
            user = UserCacheManager.fetchUser(profile.id.toString(), textureProp.value, textureProp.signature)
        }

        // Falls back to a lookup by name, then by id string, when the profile has no texture
        // property or the signed lookup found nothing.
        if (user == null) {
            user = UserCacheManager.fetchUser(profile.name) ?: UserCacheManager.fetchUser(profile.id.toString())
        }

        // With no match, nothing is cached, queued or posted.
        if (user == null) return
        UserCacheManager.cachedPlayers[profile.id] = user
        UserCacheManager.queuedSubscriptions.add(SessionSubscription("user_update", setOf(profile.id.toString())))
        Mantle.eventBus.post(UserUpdateEvent(profile.id, user))
    }
}
