/*
 * Builds the client on first access and reuses it afterwards, so its connection pool is shared.
 * Connecting, reading and writing each time out after 30 seconds.
 */
package net

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** One plain OkHttp client for the calls made outside the injected Retrofits (uploads). */
object HttpClientProvider {

    val clientInstance: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .build()
    }
}
