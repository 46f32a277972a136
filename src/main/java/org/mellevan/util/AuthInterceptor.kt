/*
 * Adds an Authorization header to every request passing through the OkHttp chain, built from the
 * session's authorization key.
 */
package org.mellevan.util

import okhttp3.Interceptor
import okhttp3.Response
import org.mellevan.view.ScreenContext

class AuthInterceptor : Interceptor, ScreenContext {

    override fun intercept(chain: Interceptor.Chain): Response {
        val header = when {
            session.authorizationKey.isNotEmpty() -> "Token ${session.authorizationKey}"
            else -> ""
        }
        val builder = chain.request().newBuilder()
        // header() replaces any existing value, and an empty key sends an empty header.
        builder.header("Authorization", header)
        return chain.proceed(builder.build())
    }
}
