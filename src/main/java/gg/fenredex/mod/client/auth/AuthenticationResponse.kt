package gg.fenredex.mod.client.auth

import gg.fenredex.mod.client.user.UserEntity

data class AuthenticationResponse(val user: UserEntity, val jwt: String)

/**
 * The token can be null in the answer, so readers must check it.
 */
data class ClientTokenResponse(val token: String?)

/**
 * The profile the session server answers, with its signed properties.
 */
data class SessionServerProfile(val id: String, val name: String, val properties: List<TextureProperty>)
