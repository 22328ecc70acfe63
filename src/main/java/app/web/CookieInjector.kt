/*
 * Writes a session id, the current locale's language code and a fixed +07:00 zone as cookies for
 * three hosts into the shared CookieManager, then forces a sync. The session id comes from the
 * stored user info. Each value is set once per host, with a domain attribute matching that host.
 */
package app.web

import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import app.webview.cookie.CookieInjector as WebViewCookieInjector
import app.locale.LocaleHelper
import com.velmebex.express.amazon.login.UserDataServiceFileImpl

object CookieInjector : WebViewCookieInjector {

    override fun injectCookies(webView: WebView) {
        val userData = UserDataServiceFileImpl.instance.userInfo
        // With no logged-in user the cookie is still written, with an empty value.
        val cookieString = userData?.sessionid ?: ""

        val currentLan = LocaleHelper.getLocal().language
        val cookieManager = CookieManager.getInstance()

        if (cookieManager != null) {
            //注入 session-id
            cookieManager.setCookie("courier.example", "FLE-SESSION-ID=$cookieString; domain=.courier.example")
            cookieManager.setCookie("imwork.net", "FLE-SESSION-ID=$cookieString; domain=.imwork.net")
            cookieManager.setCookie("192.168.0.222", "FLE-SESSION-ID=$cookieString; domain=192.168.0.222")

            //注入语言信息
            cookieManager.setCookie("courier.example", "Accept-Language=$currentLan; domain=.courier.example")
            cookieManager.setCookie("imwork.net", "Accept-Language=$currentLan; domain=.imwork.net")
            cookieManager.setCookie("192.168.0.222", "Accept-Language=$currentLan; domain=192.168.0.222")

            //注入时区
            cookieManager.setCookie("courier.example", "CURRENT_ZONE=+07:00; domain=.courier.example")
            cookieManager.setCookie("imwork.net", "CURRENT_ZONE=+07:00; domain=.imwork.net")
            cookieManager.setCookie("192.168.0.222", "CURRENT_ZONE=+07:00; domain=192.168.0.222")
            // CookieSyncManager.getInstance throws unless createInstance has run first, so the
            // order of these two calls matters.
            CookieSyncManager.createInstance(webView.context);
            CookieSyncManager.getInstance().sync()
        }
    }
}
