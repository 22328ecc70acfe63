/*
 * Supplies the app's networking objects through Hilt: one shared OkHttpClient built from two
 * injected interceptor lists, and three qualified Retrofit instances that wrap that client with a
 * Gson converter and a base URL from AppUrls. The @Interceptors list adds session, language,
 * device and User-Agent headers, then logs traffic outside the Online environment. Two helper
 * methods, which no provider here calls, read the device's IPv4 address from the active mobile or
 * Wi-Fi connection.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import com.velmebex.core.app.AppConfigInterface
import com.velmebex.core.app.AppUrls
import com.velmebex.core.app.BuildEnvType
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.qualifiers.AmazonRetrofit
import com.velmebex.express.qualifiers.ByRetrofit
import com.velmebex.express.qualifiers.Interceptors
import com.velmebex.express.qualifiers.NetworkInterceptors
import com.velmebex.express.qualifiers.ShopRetrofit
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import net.ClientIdManager
import appinfo.AppInfo
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import app.locale.LocaleHelper
import app.locale.LocaleUtils
import net.SslUtils
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * Dependency injection module.
 */
@Module
@InstallIn(dagger.hilt.components.SingletonComponent::class)
class NetworkModule {


    // 返回本机Mobile rnet或WiFi的IP地址。
    fun getLocalIpAddress(): String? {
        // Reads the network through the application instance, not an injected context; returns
        // null when there is no connection, when it is neither mobile nor Wi-Fi, or when no
        // address is found.
        val context: Context = ExpressApplication.instance().applicationContext
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager?.getActiveNetworkInfo()
        if (activeNetworkInfo != null && activeNetworkInfo!!.isConnected) {
            if (activeNetworkInfo!!.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // On mobile, scans every interface and returns the first non-loopback IPv4
                    // address; a SocketException is printed and the method falls through to null.
                    val en = NetworkInterface.getNetworkInterfaces()
                    while (en.hasMoreElements()) {
                        val networkInterface: NetworkInterface = en.nextElement()
                        val enumIpAddr = networkInterface.getInetAddresses()
                        while (enumIpAddr.hasMoreElements()) {
                            val inetAddress: InetAddress = enumIpAddr.nextElement()
                            if (!inetAddress.isLoopbackAddress() && inetAddress is Inet4Address) {
                                return inetAddress.getHostAddress()
                            }
                        }
                    }
                } catch (ex: SocketException) {
                    ex.printStackTrace()
                }
            } else if (activeNetworkInfo!!.getType() == ConnectivityManager.TYPE_WIFI) {
                val wifiManager =
                    context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // Wi-Fi reports the address as a packed int, which formatIpAddress turns into
                // dotted form.
                val ipAddress: Int = wifiManager.getConnectionInfo().getIpAddress()
                return formatIpAddress(ipAddress)
            }
        }
        return null
    }


    // 将得到的int类型的IP转换为string类型
    fun formatIpAddress(ipAddress: Int): String {
        return (ipAddress and 0xFF).toString() + "." +
                (ipAddress shr 8 and 0xFF) + "." +
                (ipAddress shr 16 and 0xFF) + "." +
                (ipAddress shr 24 and 0xFF)
    }

    @AmazonRetrofit
    @Provides
    fun provideAmazonRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // Not scoped, so each injection point gets a new Retrofit, all sharing the singleton
        // OkHttpClient.
        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .baseUrl(AppUrls.fetchCallUrl(true, "amazon-common"))
            .build()
    }

    @ByRetrofit
    @Provides
    fun provideByRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // Built the same way and with the same "amazon-common" base URL as the @AmazonRetrofit
        // instance; only the qualifier tells them apart.
        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .baseUrl(AppUrls.fetchCallUrl(true, "amazon-common"))
            .build()
    }


    /**
     * 拦截header信息
     */
    @Provides
    @Interceptors
    @Singleton
    fun provideInterceptors(appConfig: AppConfigInterface): ArrayList<Interceptor> {
        // OkHttp runs application interceptors in list order, so the header interceptor runs
        // before the logger and the logged request already carries the added headers.
        val interceptors = ArrayList<Interceptor>()


        //处理请求包头
        interceptors.add(Interceptor { chain: Interceptor.Chain ->
            var builder: Request.Builder = chain.request().newBuilder()
                .cacheControl(CacheControl.FORCE_NETWORK) //强制使用网络，也就是说不使用缓存
                .addHeader("Cache-Control", "no-cache")
                .addHeader("X-FLE-SESSION-ID", UserDataServiceFileImpl.getInstance().getUserInfo()?.sessionid ?: "")  //携带登录信息  会话id
                .addHeader("Accept-Language", LocaleUtils.localeToBcp47Language(LocaleHelper.getLocal())) //携带切换的语言版本
                .addHeader("X-DEVICE-ID",ClientIdManager.getInstance().getClientId()) //携带 设备ID
                .removeHeader("User-Agent")
                .addHeader(
                    "User-Agent",
                    "name:APP_" + AppInfo.getVersion()+";os:Android_"+ Build.VERSION.RELEASE + ";device:" + android.os.Build.MODEL+";language:"+
                            LocaleUtils.localeToBcp47Language(LocaleHelper.getLocal())
                )  //携带  客户端型号 操作系统
            // Header values are read on each request, so a missing user gives an empty session id
            // and a language change applies from the next call; User-Agent is removed first so
            // only this value is sent.
            chain.proceed(builder.build())
        }
        )
        //请求拦截  打印请求信息
        interceptors.add(HttpLoggingInterceptor().apply {
            // Full bodies are logged in every environment except Online, where logging is off.
            setLevel(if(appConfig.envType!=BuildEnvType.Online)HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)

        })
        return interceptors
    }

    @Provides
    @NetworkInterceptors
    @Singleton
    fun provideNetworkInterceptors(): ArrayList<Interceptor> {
        // Empty, so provideOkHttpClient adds no network interceptors.
        return ArrayList()
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        @ApplicationContext context: Context,
        @Interceptors interceptors: ArrayList<Interceptor>?,
        @NetworkInterceptors networkInterceptors: ArrayList<Interceptor>?
    ): OkHttpClient {
        //定制OkHttp
        val httpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()

        //OkHttp进行添加拦截器
        if (interceptors != null && interceptors.size > 0) {
            // Null or empty lists are skipped; application interceptors run once per call, while
            // network interceptors would run for each network request, redirects included.
            for (interceptor in interceptors) {
                httpClientBuilder.addInterceptor(interceptor)
            }
        }
        if (networkInterceptors != null && networkInterceptors.size > 0) {
            for (interceptor in networkInterceptors) {
                httpClientBuilder.addNetworkInterceptor(interceptor)
            }
        }
        // A 5242880-byte (5 MiB) cache in the app cache dir is set, though the header interceptor
        // forces network and no-cache on each request; connect, read and write timeouts are 30 s
        // each.
        httpClientBuilder
            .connectTimeout(30L, TimeUnit.SECONDS)
            .cache(Cache(context.cacheDir, 5242880L))
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .sslSocketFactory(SslUtils.getSSLSocketFactory(), SslUtils.trustManager)
        return httpClientBuilder.build()
    }

    @Provides
    @ShopRetrofit
    fun provideShopRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // Built like the other Retrofit providers, but with the "amazon-shop" base URL.
        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .baseUrl(AppUrls.fetchCallUrl(true, "amazon-shop"))
            .build()
    }

}
