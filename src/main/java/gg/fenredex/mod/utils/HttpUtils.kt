package gg.fenredex.mod.utils

import gg.fenredex.mod.lib.okhttp3.Call
import gg.fenredex.mod.lib.okhttp3.Callback
import gg.fenredex.mod.lib.okhttp3.OkHttpClient
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.Response
import java.io.IOException
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The client every request of the mod goes through.
 */
val http = OkHttpClient()

/**
 * Who a token speaks for; the scope's name is the scheme of the Authorization header.
 */
enum class AuthScope {
    MOD
}

/**
 * With MOD as the only scope the header reads "MOD <jwt>"; header() replaces any Authorization
 * value set earlier on the builder.
 */
fun Request.Builder.withAuth(scope: AuthScope, jwt: String): Request.Builder =
    header("Authorization", "${scope.name} $jwt")

/**
 * Runs the call on OkHttp's dispatcher and suspends until the response arrives; cancelling the
 * coroutine cancels the call.
 */
suspend fun Call.executeAsync(): Response = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        // Only transport failures land here; an HTTP error status still arrives through
        // onResponse.
        override fun onFailure(call: Call, e: IOException) {
            continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            // The response is handed on unclosed, so the caller must close it.
            continuation.resume(response)
        }
    })
}

/**
 * Turns the 32 hex digits of an undashed uuid, as sessions carry it, into a UUID.
 */
fun uuidWithDashes(uuid: String): UUID =
    UUID.fromString(uuid.replaceFirst(Regex("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})"), "$1-$2-$3-$4-$5"))
