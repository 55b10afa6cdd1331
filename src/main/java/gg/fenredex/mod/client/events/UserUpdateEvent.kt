package gg.fenredex.mod.client.events

import gg.fenredex.mod.client.user.UserEntity
import java.util.UUID

/**
 * Posted after a cached user was replaced with newer data.
 */
class UserUpdateEvent(val uuid: UUID, val user: UserEntity)
