/*
 * Builds Retrofit API services over the shared OkHttp client with Gson conversion, using a given
 * base URL or the default from AppUrls.
 */
package net

import com.velmebex.core.app.AppUrls
import retrofit2.converter.gson.GsonConverterFactory as JsonConverters
import retrofit2.Retrofit

object ServiceFactory {

    /**
     * 创建一个新的ApiService实例，该实例具有给定的baseUrl
     */
    inline fun <reified T : Any> newInstance(url:String?):T{
        // A fresh Retrofit is built on every call; Retrofit rejects a base URL that does not end
        // in a slash.
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(url ?: AppUrls.fetchCallUrl())
            .client(
                HttpClientProvider.clientInstance
            )
            .addConverterFactory(
                JsonConverters.create()
            )
            .build()

        // Reified T supplies the interface class, so callers need no Class argument.
        return retrofit.create( T::class.java)
    }


    @Deprecated(
        message = "legacy implement",
        replaceWith = ReplaceWith(
            "newInstance(url: String?)"
        )
    )
    fun <T: Any> newInstance(clazz: Class<T>, url:String?) =
        Retrofit.Builder()
            .baseUrl(url ?: AppUrls.fetchCallUrl())
            .client(
                HttpClientProvider.clientInstance
            )
            .addConverterFactory(
                JsonConverters.create()
            ).build().create(clazz)
}
