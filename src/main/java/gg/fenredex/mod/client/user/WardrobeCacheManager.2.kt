package gg.fenredex.mod.client.user

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Shared scope on the IO dispatcher, so wardrobe updates launched here run off the calling thread
 * and are never tied to a caller's lifecycle.
 */
private val updateWardrobeScope = CoroutineScope(Dispatchers.IO)
