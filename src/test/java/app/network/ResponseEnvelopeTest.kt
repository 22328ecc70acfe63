/*
 * Runs the app's request path against a JDK HttpServer bound to a free loopback port. Each call
 * builds a fresh client through NetworkModule and asks MainRepository for version(). The tests
 * then check whether the JSON envelope becomes Response.Success, Response.Fail or Response.Error,
 * and which toast appears. The server records the session header of each version request and
 * counts relogins, and versionReply lets a test change the answer between calls. Setup stores a
 * user with session s1, so the first request carries it.
 */
package app.network

import android.app.Application
import app.repository.MainRepository
import app.result.Response
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.login.data.model.LoginResData
import com.velmebex.express.amazon.source.data.StaticDataSource
import com.velmebex.express.core.SessionTimeoutHandler
import com.velmebex.express.core.UrlConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.ServerSocket

/**
 * The response envelope as the app reads it: the app's own OkHttp/Retrofit setup (NetworkModule),
 * pointed through its development server mode at a JDK HTTP server on loopback, read by the main
 * screen's repository.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ResponseEnvelopeTest {

    private lateinit var server: HttpServer
    /** The session header of each version request, in order. */
    private val sessions = mutableListOf<String?>()
    /**
     * Counts the relogin requests the server has answered. Each one hands out session s2.
     */
    private var relogins = 0
    /**
     * The default answer is HTTP 200 with code 1 and the data "2.3.1". Tests replace it to script
     * failures or to answer by session.
     */
    private var versionReply: (session: String?) -> Pair<Int, String> = { 200 to envelope(1, "ok", "\"2.3.1\"") }

    /**
     * Only code 1 gives success true. For example, envelope(20001, "Version unknown") gives
     * success false and data null.
     */
    private fun envelope(code: Int, message: String, data: String = "null") =
        """{"code":$code,"message":"$message","success":${code == 1},"data":$data}"""

    /**
     * The same login text serves as the relogin reply and, parsed into LoginResData, as the stored
     * user.
     */
    private fun login(session: String) =
        """{"sessionid":"$session","tid":"t1","profile":{},"version_info":{}}"""

    private fun reply(exchange: HttpExchange, answer: Pair<Int, String>) {
        val body = answer.second.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        // The length is sent first, so the client reads exactly these bytes. Closing the body
        // stream through use ends the exchange.
        exchange.sendResponseHeaders(answer.first, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/cp_shop/v1/configuration/drop_point/version") {
                val session = it.requestHeaders.getFirst("X-FLE-SESSION-ID")
                // Locked because the handlers run on the server's own thread while the test reads
                // the list.
                synchronized(sessions) { sessions += session }
                reply(it, versionReply(session))
            }
            createContext("/api/cp_shop/v1/auth/ka/device_relogin") {
                relogins++
                reply(it, 200 to envelope(1, "ok", login("s2")))
            }
            start()
        }
        pointAt(server.address.port)
        // Each test starts from cleared session-timeout state and a stored user with session s1.
        SessionTimeoutHandler.clearData()
        UserDataServiceFileImpl.getInstance().saveUserInfo(Gson().fromJson(login("s1"), LoginResData::class.java))
    }

    @After
    fun stopServer() = server.stop(0)

    /** The calls the app needs to reach a server at http://127.0.0.1:PORT/. */
    private fun pointAt(port: Int) {
        // The environment switch and both debug hosts are set together, so every base URL the
        // client may use points at the loopback port.
        ExpressApplication.serverEnv = "1"
        UrlConfig.debugApiHost = "http://127.0.0.1:$port/"
        UrlConfig.debugApiShopHost = "http://127.0.0.1:$port/"
    }

    private fun version(): Response<String> {
        val app = RuntimeEnvironment.getApplication() as Application
        val module = NetworkModule()
        // Builds the client the way the app's module does: with the interceptors from the app
        // config and the network interceptors.
        val client = module.provideOkHttpClient(
            app, module.provideInterceptors(ApplicationHolder.appConfig()), module.provideNetworkInterceptors()
        )
        // Blocks until the suspend call returns, so the assertions see its final Response.
        return runBlocking { MainRepository(StaticDataSource(module.provideAmazonRetrofit(client))).version() }
    }

    @Test
    fun codeOneIsSuccessOtherCodesFailWithTheServerMessage() {
        // The JSON string "2.3.1" arrives as the Success payload, together with code 1 and message
        // ok.
        assertEquals(Response.Success(1, "ok", "2.3.1"), version())

        versionReply = { 200 to envelope(20001, "Version unknown") }
        val fail = version() as Response.Fail
        assertEquals(20001, fail.code)
        assertEquals("Version unknown", fail.message)
        // A Fail also shows the server's message as a toast.
        assertEquals("Version unknown", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun httpAndNetworkFailures() {
        // An HTTP 500 that carries an envelope still gives Fail, with the envelope's code and
        // message, not Error.
        versionReply = { 500 to envelope(500, "Server busy") }
        val fail = version() as Response.Fail
        assertEquals(500, fail.code)
        assertEquals("Server busy", ShadowToast.getTextOfLatestToast())

        // The ServerSocket is opened and closed, so the port was just free and nothing listens on
        // it. The connection is then refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        pointAt(closedPort)
        val error = version() as Response.Error
        assertTrue(error.exception is ConnectException)
        // A connection failure gives Error, holding the exception, and a fixed network message
        // rather than a server one.
        assertEquals("Network unreachable. Check the connection and try again.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sessionExpiryLogsInAgainAndRetriesOnce() {
        // Only the stale session s1 gets a 401 with code 100112, so the retry with s2 succeeds.
        versionReply = { session ->
            if (session == "s1") 401 to envelope(100112, "Session expired") else 200 to envelope(1, "ok", "\"2.3.1\"")
        }
        assertEquals(Response.Success(1, "ok", "2.3.1"), version())
        assertEquals(1, relogins)
        // Exactly two version requests were made: the rejected one with s1, and the retry after
        // relogin with s2.
        assertEquals(listOf<String?>("s1", "s2"), sessions)
        // The relogin's session replaced the stored user's session.
        assertEquals("s2", UserDataServiceFileImpl.getInstance().getUserInfo()?.sessionid)

        // a relogin that does not cure the expiry gives the failure after the single retry
        SessionTimeoutHandler.clearData()
        sessions.clear()
        // Every answer is now an expiry, whatever the session.
        versionReply = { 401 to envelope(100112, "Session expired") }
        assertEquals(100112, (version() as Response.Fail).code)
        // One original request and one retry; the expiry does not cause a third request.
        assertEquals(2, sessions.size)
    }
}
