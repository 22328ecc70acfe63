/*
 * Single shared WebFeatures implementation that prepares a WebView and starts the scan screen.
 * injectSetting sets the cookie policy by API level and turns on JavaScript, storage, viewport and
 * image loading. It takes its zoom options from WebMetaData and hands downloads to an outside app
 * through a view intent. startCameraScan gives the caller's callback to WebScanFragment through a
 * static field before pushing that fragment for a result, so the callback has to be stored first.
 */
package app.web.bridge

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import app.web2.WebScanFragment
import com.velmebex.express.web.WebViewFragment
import web.intercept.WebMetaData

object WebFeatureImpl : WebFeatures {

    override fun injectSetting(webView: WebView, webMetaData: WebMetaData) {
        val settings = webView.settings
        val cookieManager = CookieManager.getInstance()
        // From Lollipop on, third-party cookies are accepted for this view and mixed content uses
        // compatibility mode. Older versions only turn cookies on globally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true)
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        } else {
            cookieManager.setAcceptCookie(true)
        }

        //允许访问文件(file相关schema)
        settings.allowFileAccess = true
        //设置可以使用js代码
        settings.javaScriptEnabled = true
        //设置缓存模式(不使用缓存)
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启appCache
        settings.setAppCacheEnabled(true)
        //开启domStorage
        settings.setDomStorageEnabled(true)
        //开启database
        settings.setDatabaseEnabled(true)
        //是否自动打开多窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        //开启地理位置
        settings.setGeolocationEnabled(true)
        // Single-column layout fits page content into one column the width of the view.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        //启用支持viewport,不然HTML的viewport不会起作用
        settings.useWideViewPort = true
        //网页是否按照view等比缩放
        settings.setLoadWithOverviewMode(true)
        //设置是否自动加载图片
        settings.setLoadsImagesAutomatically(true)
        //设置是否支持缩放,如果不设置,可能导致网页虽然能显示,但是不可缩放
        settings.setSupportZoom(webMetaData.zoomable)
        //设置是否出现缩放工具
        settings.setBuiltInZoomControls(webMetaData.zoomable)
        //设置是否显示缩放图标
        settings.displayZoomControls = false
        //设置页面支持的多媒体插件
        settings.pluginState = WebSettings.PluginState.ON

        // 下载链接交给系统去打开
        webView.setDownloadListener { url, _, _, _, _ ->
            val downLoadUrl = Uri.parse(url)
            // The download URL is opened with ACTION_VIEW, so whichever installed app handles that
            // URI gets it.
            val downLoadIntent = Intent(Intent.ACTION_VIEW, downLoadUrl)
            // Nothing is opened when no installed app can handle the URL.
            try {
                webView.context.startActivity(downLoadIntent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    override fun startCameraScan(webViewFragment: WebViewFragment, context: Context, callback: ((error: String) -> Unit)?) {
        val webFragment = WebScanFragment()

        // The callback sits in a static field, so each new scan replaces the one stored before it.
        WebScanFragment.dealWithScanResult = callback

        // Started for result under REQ_CODE_SCAN_CODE, the request code that the scan's result
        // comes back with.
        webViewFragment.startForResult(webFragment, WebViewFragment.REQ_CODE_SCAN_CODE)
    }

}
