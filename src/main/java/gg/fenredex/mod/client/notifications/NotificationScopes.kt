/*
 * Coroutine scope on the IO dispatcher for server subscription work.
 */
package gg.fenredex.mod.client.notifications

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

val serverSubscriptionScope = CoroutineScope(Dispatchers.IO)
