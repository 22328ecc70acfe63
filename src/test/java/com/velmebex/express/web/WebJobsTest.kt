/*
 * Drives the web container under Robolectric. Each test signs in, opens FlashWebActivity through
 * openWeb with WEB_PARAM_* extras, waits for the WebViewFragment, then inspects the shadowed
 * ScrollWebView. The tests check four things: the headers and cookies of the first load, how the
 * web view client routes tel, mailto and http links, the page-control and device calls of the
 * FLEJSBridge interface, and the scheme links and query parsing that open further containers.
 * Bridge calls that touch the UI are followed by idle(), so work queued on the main looper runs
 * before the assertions. Started intents are then popped one at a time from the page's shadow.
 */
package com.velmebex.express.web

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import app.locale.LocaleHelper
import com.velmebex.core.app.fetchCallUrl
import app.zalvinia.BundleSerializer
import app.zalvinia.UrlInterceptor
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScanBase
import com.lzy.imagepicker.bean.ImageItem
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.scheme.SchemeServiceImpl
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import android.webkit.CookieManager
import org.jetbrains.anko.startActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.util.Locale

/** The web container jobs, from where the app opens the container, against the backend stand-in. */
class WebJobsTest : AppTest() {

    /**
     * A getter, read on each access, so it always returns the application of the current
     * Robolectric environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Captured when the test instance is built, which is before any test changes the default
     * locale, so restoreLocale has the value to put back.
     */
    private val startLocale = Locale.getDefault()

    /**
     * Runs after every test, so a locale set during one test does not carry into the next.
     */
    @After
    fun restoreLocale() = Locale.setDefault(startLocale)

    /**
     * The return type is non-null, so calling this before the page's web view exists throws
     * instead of returning null.
     */
    private fun web(activity: Activity): ScrollWebView = activity.findViewById(R.id.webView)

    /** Opens the container the way the app's callers do (anko startActivity with the WEB_PARAM_* extras). */
    private fun openWeb(from: Activity, url: String, vararg more: Pair<String, Any?>): Activity {
        // The extra pairs are spread after the URL, so callers can add flags such as
        // WEB_PARAM_OVERRIDEINNEWPAGE.
        from.startActivity<FlashWebActivity>(FlashWebActivity.WEB_PARAM_URL to url, *more)
        val page: Activity = next(from)
        // Waits until the WebViewFragment is on top, since the web view that web() looks up is
        // only there afterwards.
        waitUntil { page.topFragment() is WebViewFragment }
        return page
    }

    /**
     * Fetches the object registered under FLEJSBridge, so tests can call its fle_* methods
     * directly.
     */
    private fun bridge(page: Activity) = shadowOf(web(page)).getJavascriptInterface("FLEJSBridge") as WebViewJavaScriptInterface

    /**
     * Runs every task queued on the main looper, so UI work posted by a bridge call is done before
     * the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun contrabandLink_loadsWithLanguageAndCookies_linksRouted() {
        // A Thai locale is set before sign-in, so the expected header reads th-TH and the cookie
        // reads th.
        LocaleHelper.setLocal(app, Locale("th", "TH"))
        val home = signIn()
        // the contraband link of the order screen's goods-type sheet, opened as PreViewFragment opens it
        val page = openWeb(home, "${fetchCallUrl(false)}web/api/about/contraband")
        val view = shadowOf(web(page))
        // The message argument prints the loaded URL when the suffix check fails.
        assertTrue(view.lastLoadedUrl, view.lastLoadedUrl.endsWith("web/api/about/contraband"))
        assertEquals("th-TH", view.lastAdditionalHttpHeaders["Accept-Language"])
        val session = UserDataServiceFileImpl.instance.userInfo!!.sessionid
        // An empty session would let the contains check below pass on FLE-SESSION-ID= alone, so a
        // non-empty id is required first.
        assertFalse(session.isNullOrEmpty())
        // Cookies are read for the host of the container's URLs, so they must have been set for
        // that domain.
        val cookies = CookieManager.getInstance().getCookie("courier.example")
        assertTrue(cookies, cookies.contains("FLE-SESSION-ID=$session"))
        assertTrue(cookies, cookies.contains("Accept-Language=th"))
        assertTrue(cookies, cookies.contains("CURRENT_ZONE=+07:00"))

        // tel / mailto go to the system
        val client = view.webViewClient
        // True means the client handled the link itself rather than letting the web view load it.
        assertTrue(client.shouldOverrideUrlLoading(web(page), "tel:0812345678"))
        // nextStartedActivity removes the intent it returns, so the mailto check below sees only
        // its own intent.
        val dial = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, dial.action)
        assertEquals("tel:0812345678", dial.dataString)
        assertTrue(client.shouldOverrideUrlLoading(web(page), "mailto:help@courier.example"))
        assertEquals("mailto:help@courier.example", shadowOf(page).nextStartedActivity.dataString)
        // an http link loads in place, with the language header
        assertTrue(client.shouldOverrideUrlLoading(web(page), "https://courier.example/rules"))
        // The client loads the http link into the same web view, so lastLoadedUrl changes.
        assertEquals("https://courier.example/rules", view.lastLoadedUrl)
        // The in-place load repeats the language header of the first load.
        assertEquals("th-TH", view.lastAdditionalHttpHeaders["Accept-Language"])
        // Null proves the http link started no activity.
        assertNull(shadowOf(page).nextStartedActivity)

        // a page opened with overrideInNewPage opens every http link in a new container
        val newPages = openWeb(page, "https://courier.example/list", FlashWebActivity.WEB_PARAM_OVERRIDEINNEWPAGE to true)
        // On that page the same client still returns true, but leaves its own web view on the list
        // URL.
        assertTrue(shadowOf(web(newPages)).webViewClient.shouldOverrideUrlLoading(web(newPages), "https://courier.example/item/7"))
        assertEquals("https://courier.example/list", shadowOf(web(newPages)).lastLoadedUrl)
        // The link goes instead to a new FlashWebActivity that loads it as its start URL.
        val opened: Activity = next(newPages)
        assertTrue(opened is FlashWebActivity)
        waitUntil { opened.topFragment() is WebViewFragment }
        assertEquals("https://courier.example/item/7", shadowOf(web(opened)).lastLoadedUrl)
    }

    @Test
    fun bridge_pageControl() {
        val home = signIn()
        val page = openWeb(home, "https://courier.example/cod")
        val js = bridge(page)

        // The string given becomes the text of the page's tv_title.
        js.fle_refreshTitle("COD settings"); idle()
        assertEquals("COD settings", page.findViewById<TextView>(R.id.tv_title).text.toString())

        js.fle_backToRootPage("https://courier.example/root"); idle()
        assertEquals("https://courier.example/root", shadowOf(web(page)).lastLoadedUrl)
        // The history is cleared as well as the root loaded, so back does not return to the
        // earlier pages.
        assertTrue(shadowOf(web(page)).wasClearHistoryCalled())

        js.fle_pushNewWebview("https://courier.example/detail/3"); idle()
        // The pushed page is started for a result and gets its URL in WEB_PARAM_URL.
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals("https://courier.example/detail/3", started.intent.getStringExtra(FlashWebActivity.WEB_PARAM_URL))
        // the pushed page closing with RESULT_OK reloads this one
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, null); idle()
        // Delivering RESULT_OK to the original page makes it reload exactly once.
        assertEquals(1, shadowOf(web(page)).reloadInvocations)

        // Finishes the page with RESULT_OK and the flag under cod_enable, for the screen that
        // opened it.
        js.fle_setCodEnabled(true); idle()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(shadowOf(page).resultIntent.getBooleanExtra("cod_enable", false))
    }

    @Test
    fun bridge_deviceFeatures() {
        val home = signIn()
        val page = openWeb(home, "https://courier.example/tools")
        val js = bridge(page)

        js.fle_showToast("Copied"); idle()
        assertEquals("Copied", ShadowToast.getTextOfLatestToast())

        // No idle() follows, so the broadcast must be sent during the call itself.
        js.fle_refreshBadge()
        // Any broadcast with this action passes; its extras are not checked.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com_velmebex_express_web_message_num" })

        // The JSON carries the image list and the start index; the viewer gets index 1 and
        // ImageItems whose paths keep the order of the list.
        js.fle_browseImg("""{"imageArr":["https://courier.example/a.jpg","https://courier.example/b.jpg"],"index":1}""")
        val show = shadowOf(page).nextStartedActivity
        assertEquals(WebImageDisplayActivity::class.java.name, show.component!!.className)
        assertEquals(1, show.getIntExtra("selected_image_position", -1))
        @Suppress("UNCHECKED_CAST")
        val items = show.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>
        assertEquals(listOf("https://courier.example/a.jpg", "https://courier.example/b.jpg"), items.map { it.path })

        // location: the device position goes back to the page as getLocal('{"lat","lng"}')
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The position can only be reported once a fix arrives, so the simulated network location
        // is delivered after the call.
        js.fle_location(); idle()
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 13.75; longitude = 100.5 })
        idle()
        // The coordinates return as a JSON string argument to getLocal, loaded as a javascript:
        // URL.
        assertEquals("javascript:getLocal('{\"lat\":13.75,\"lng\":100.5}')", shadowOf(web(page)).lastLoadedUrl)

        // camera scan (small angle): the scanner opens over the page and the code goes back as cameraScanSuccess
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        js.fle_startCameraScan(true); idle()
        waitUntil { page.topFragment() is app.web2.WebScanFragment }
        // The scanner is the first child of fl_scan in the WebScanFragment now on top.
        val scanner = page.topFragment()!!.requireView().findViewById<FrameLayout>(R.id.fl_scan).getChildAt(0) as RemoteView
        // A code is passed straight to onCodeRead with the QR scan type; true means it was
        // accepted.
        assertTrue(scanner.onCodeRead("TH0123456789", HmsScanBase.QRCODE_SCAN_TYPE))
        idle()
        // Unlike getLocal, the scan result goes back through evaluateJavascript, as a quoted
        // string.
        assertEquals("javascript:cameraScanSuccess(\"TH0123456789\")", shadowOf(web(page)).lastEvaluatedJavascript)
    }

    @Test
    fun schemeLinks_openContainer_andQueryParsing() {
        val home = signIn()
        val page = openWeb(home, "https://courier.example/home")

        // process returns a code for each link: 3 after opening an html container, -3 for an html
        // link with no url, and 5 after handing a link to the browser.
        val scheme = SchemeServiceImpl(page)
        // The percent-encoded url parameter reaches the new container decoded, its own query
        // included.
        assertEquals(3, scheme.process(Uri.parse("velmebex://fe/html?url=https%3A%2F%2Fcourier.example%2Fhelp%3Fa%3D1")))
        val opened: Activity = next(page)
        assertTrue(opened is FlashWebActivity)
        waitUntil { opened.topFragment() is WebViewFragment }
        assertEquals("https://courier.example/help?a=1", shadowOf(web(opened)).lastLoadedUrl)
        // A missing url parameter returns -3 and starts nothing, as the null check below confirms.
        assertEquals(-3, scheme.process(Uri.parse("velmebex://fe/html")))
        assertNull(shadowOf(page).nextStartedActivity)
        assertEquals(5, scheme.process(Uri.parse("velmebex://fe/browser?url=https%3A%2F%2Fcourier.example%2Fout")))
        val out = shadowOf(page).nextStartedActivity
        // A browser link leaves the app as an ACTION_VIEW intent carrying the decoded URL.
        assertEquals(Intent.ACTION_VIEW, out.action)
        assertEquals("https://courier.example/out", out.dataString)

        // office-file links in a page that loads in place open a new page
        UrlInterceptor.interceptUrl(page, Uri.parse("https://courier.example/price.pdf"), web(page),
            (page.topFragment() as WebViewFragment).webMetadata)
        // The pdf link is not loaded in place: a new container is started with the file URL in
        // WEB_PARAM_URL.
        assertEquals("https://courier.example/price.pdf",
            shadowOf(page).nextStartedActivity.getStringExtra(FlashWebActivity.WEB_PARAM_URL))

        // Both pairs come back as strings, with the encoded url value decoded.
        val q = BundleSerializer.serialBundle("url=https%3A%2F%2Fa.example%2Fx%3Fy%3D1&lang=th")
        assertEquals("https://a.example/x?y=1", q.getString("url"))
        assertEquals("th", q.getString("lang"))
        // A null query gives an empty Bundle rather than an error.
        assertTrue(BundleSerializer.serialBundle(null).isEmpty)
    }
}
