/*
 * Hosts a scrolling WebView page and ties it to native features: configuration from manifest
 * meta-data, a navigation router, JavaScript dialogs, geolocation, file and camera pickers, QR
 * scanning, and optional accept/decline buttons gated on reading to the end. onViewPrepared runs
 * the setup in a fixed order: build webMetadata, load the config, apply settings, reset cookies,
 * wire views and clients, expose the script bridge, then load url. Native results reach the page
 * by loading javascript: URLs such as scanResult, getLocal and on_fle_walletImg_success. The
 * fields set by the *Interface methods are read only once, in initViews, so they must be assigned
 * before the view is prepared.
 */
package com.velmebex.express.web

import com.velmebex.express.amazon.R
import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import app.tabs.BaseFragment
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.image.PhotoCaptureHelper
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.gson.Gson
import app.webview.config.DefaultWebInjector
import app.webview.config.WebInjector as IWebConfig
import app.webview.cookie.CookieInjector
import download.ImageDownloader
import encoding.Base64Utils
import app.util2.getRealFilePath
import web.intercept.UrlInterceptor
import web.intercept.WebMetaData
import kotlinx.android.synthetic.main.fragment_velmebex_web_layout.*
import app.locale.LocaleUtils
import app.locale.LocaleHelper
import app.location.LocationUpload
import org.jetbrains.anko.noButton
import org.jetbrains.anko.support.v4.alert
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.yesButton
import org.json.JSONObject
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import app.web.bridge.WebFeatureImpl
import app.web.bridge.WebFeatures
import java.io.File
import java.net.URLEncoder

/**
 * PermissionsDispatcher generates permission-checking wrappers for the annotated camera and
 * storage methods; grant results reach them through the two-argument onRequestPermissionsResult
 * call made in the override near the end.
 */
@RuntimePermissions
open class WebViewFragment : BaseFragment(), WebScriptLoader {
    /**
     * Fallback title shown in tv_title; set from titleText in initViews or from the page's own
     * title in onReceivedTitle, and written back in onPageFinished whenever the bar is empty.
     */
    private var pageTitle: String? = ""

    /**
     * Assigned only in initWebViewClient; clearFileUploadCallbacks and onActivityResult read it,
     * so reaching them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var fileUploadWebChromeClient: FileUploadWebChromeClient

    /**
     * Label and action of the decline button; _reject stays GONE while the label is null or empty.
     */
    var cancelMessage: String? = null
    var cancelMessageCall: ((View) -> Unit)? = null
    /**
     * Invoked with the WebView on every onResume, not just the first.
     */
    private var onVisibleCallback: ((WebView) -> Unit)? = null

    /**
     * While either reading message is non-empty, the back arrow is hidden and onBackPressedSupport
     * consumes every back press. _accept shows toFinishReadingMessage until the page is scrolled
     * to its end, then finishedReadingMessage.
     */
    var toFinishReadingMessage: String? = null
    var finishedReadingMessage: String? = null
    var finishReadingMessageCall: ((View) -> Unit)? = null
    /**
     * Replaced by the configured injector in applyWebConfig before any setting is applied.
     */
    var webSettingInjector: WebFeatures = WebFeatureImpl
    private var cookieInjector: CookieInjector? = null
    /**
     * Every use goes through a null check, so a null interceptor turns private-scheme handling off
     * instead of failing.
     */
    var schemaInterceptor: UrlInterceptor? = null
    /**
     * Snapshot of the display flags taken at the start of onViewPrepared; flags changed afterwards
     * are not reflected in it.
     */
    lateinit var webMetadata: WebMetaData

    /**
     * One Toast reused for every message; setText replaces the previous text. The first access
     * calls requireContext, so it needs an attached fragment.
     */
    val toast: Toast by lazy { Toast.makeText(requireContext(), "", Toast.LENGTH_LONG) }

    /**
     * REQ_CODE_SCAN is answered with RES_CODE_SCAN rather than RESULT_OK; both wallet image codes
     * expect RES_CODE_IMAGE and a path under KEY_IMAGE_PATH.
     */
    companion object {
        val REQ_CODE_SCAN = 4081
        val RES_CODE_SCAN = 4082
        val REQ_CODE_RELOAD = 4083
        val REQ_CODE_SCAN_CODE = 4084
        const val KEY_SCAN_RESULT = "key_scan_result"
        const val REQ_CODE_WALLET_IMG = 162
        const val REQ_CODE_WALLET_IMG_BACK = 163
        const val KEY_IMAGE_PATH = "image_path"
        const val RES_CODE_IMAGE = 18

        /**
         * Private-scheme URIs handed to schemaInterceptor; the camera methods append their query
         * parameters to these bases.
         */
        const val PRIVATESCHEMA_TAKE_PICTURE = "velmebex://fe/takePicture"
        const val PRIVATESCHEMA_CAMERABIOPSY = "velmebex://fe/cameraBiopsy"
        const val URL_ERROR_BY_CODE = "velmebex://fe/errorByCode"
        const val PRIVATESCHEMA_CLOSE_ID_CARD = "velmebex://fe/closeIdCard"
        const val URL_ELECTRONIC_CONTRACT = "flashbackyard://fe/electronicContract"
        const val URL_APPROVAL_BADGE_UPDATE = "flashbackyard://fe/approvalBadgeUpdate"
    }

    /**
     * Page loaded by loadWebContent; onViewStateRestored replaces it with the URL saved in
     * onSaveInstanceState.
     */
    var url = ""
    var titleVisible = true
    var withTitleBack = true
    var titleText = ""
    /**
     * When titleText is set, onReceivedTitle rewrites the bar with titleText only if this is true;
     * otherwise page titles are ignored.
     */
    var customWindowTitle = false
    /**
     * When true, http and https navigations open a new FlashWebActivity instead of loading in this
     * WebView.
     */
    var overrideInNewPage = false
    var zoomable = false
    /**
     * One-shot flag: the next history update clears the back stack and resets it to false.
     */
    var mNeedClearHistory = false
    /**
     * Right slot of the title bar; which of these are set decides the branch taken in initViews.
     */
    var mRightText: String? = null
    var mRightTextCall: String? = null
    var mRightOnclick: View.OnClickListener? = null
    var mRightImage: Int? = null
    /**
     * Starts as GPS and is replaced on each getLocation call by the chosen provider.
     */
    private var locationProvider = LocationManager.GPS_PROVIDER
    private var locationManager: LocationManager? = null
    /**
     * Registered through requestSingleUpdate, so each getLocation call delivers at most one fix to
     * the page; null fixes and fixes arriving without a WebView are dropped.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location?) {
            if (location != null) {
                webView?.let { sendLocationToWeb(location) }
            }
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        override fun onProviderEnabled(provider: String?) {
        }

        override fun onProviderDisabled(provider: String?) {
        }
    }

    override fun getLayoutRes() = R.layout.fragment_velmebex_web_layout

    open fun initViews(webView: ScrollWebView) {
        webTitleBar.visibility = if (titleVisible) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the title layout width unchanged while reading messages
        // hide the arrow.
        iv_back.visibility = if (withTitleBack && toFinishReadingMessage.isNullOrEmpty() && finishedReadingMessage.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE

        if (titleText.isNotEmpty()) {
            tv_title.text = titleText
            pageTitle = titleText
        }

        // Each button is shown only when its label is non-empty; the listeners do nothing while
        // the matching callback is null.
        _reject.text = cancelMessage
        _reject.visibility = if (cancelMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
        _accept.text = toFinishReadingMessage
        _accept.visibility = if (toFinishReadingMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
        _accept.setOnClickListener { finishReadingMessageCall?.invoke(it) }
        _reject.setOnClickListener { cancelMessageCall?.invoke(it) }

        // Back order: step back in web history first; otherwise handleBackNavigation decides, and
        // a false result means it already handled the press, so neither pop nor finish happens.
        iv_back.setOnClickListener {
            when {
                webView.canGoBack() -> webView.goBack()
                preFragment != null -> {
                    if (handleBackNavigation()) pop()
                }
                else -> {
                    if (handleBackNavigation()) _mActivity.finish()
                }
            }
        }
        // Default refresh action; fle_reloadPage triggers it through performClick, so the custom
        // image click set below replaces reloading too.
        refresh.setOnClickListener {
            webView.reload()
        }

        // Only reaching the page end matters here: it unlocks the accept button through
        // onPageEndCall.
        webView.setOnScrollChangeListener(object : ScrollWebView.OnScrollChangeListener {
            override fun onPageEnd(l: Int, t: Int, oldl: Int, oldt: Int) {
                onPageEndCall(l, t, oldl, oldt)
            }

            override fun onPageTop(l: Int, t: Int, oldl: Int, oldt: Int) {
            }

            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            }
        })
        // Precedence: image with click listener, then text with an optional URL, then text with a
        // click listener. For example, mRightText set and mRightTextCall holding a page URL makes
        // the text push a new WebViewFragment loading that URL.
        if (mRightImage != null && mRightOnclick != null) {
            refresh.setImageResource(mRightImage!!)
            _right_text.visibility = View.GONE
            refresh.setOnClickListener(mRightOnclick)
        } else if (!TextUtils.isEmpty(mRightText)) {
            if (mRightOnclick == null) {
                _right_text.text = mRightText
                _right_text.visibility = View.VISIBLE
                refresh.visibility = View.GONE
                _right_text.setOnClickListener {
                    // The local copy can be checked for emptiness once and used by the lambda.
                    val mRightTextCall = mRightTextCall
                    if (!TextUtils.isEmpty(mRightTextCall)) {
                        start(WebViewFragment().apply { url = mRightTextCall!! })
                    }else{
                        // With no target URL, the text click hands the close-id-card private URI
                        // to the interceptor.
                        schemaInterceptor?.interceptUrl(_mActivity,Uri.parse(PRIVATESCHEMA_CLOSE_ID_CARD), webView, webMetadata)
                    }

                }
            } else {
                _right_text.text = mRightText
                _right_text.visibility = View.VISIBLE
                refresh.visibility = View.GONE
                _right_text.setOnClickListener(mRightOnclick)
            }

        }
    }

    /**
     * Called when the scroll reaches the bottom; subclasses can override it to unlock something
     * other than _accept.
     */
    open fun onPageEndCall(l: Int, t: Int, oldl: Int, oldt: Int) {
        _accept.text = finishedReadingMessage
        _accept.isEnabled = true
    }

    /**
     * Installs both the navigation client and the chrome client; the chrome client is also kept in
     * fileUploadWebChromeClient for result handling.
     */
    open fun initWebViewClient(webView: ScrollWebView) {
        webView.webViewClient = object : WebViewClient() {
            // Set in onPageStarted to whether webView.url was a data: URL, and read in
            // onPageFinished to clear history when the finished page is also data:, so back does
            // not walk through local-data pages.
            var preWebIsLocalData = false
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Load callbacks can arrive after the activity starts finishing or after the
                // synthetic views are gone; both guards stop work on a dead screen.
                if (_mActivity == null || _mActivity.isFinishing) {
                    return
                }
                if(tv_title == null){
                    return
                }
                // An empty bar is filled from pageTitle, which may have been set earlier by
                // titleText or onReceivedTitle.
                val titleLength = tv_title?.text.toString().length
                if (titleLength == 0) {
                    tv_title?.text = pageTitle
                }

                progress_bar?.visibility = View.GONE
                if (preWebIsLocalData) {
                    if (url != null && url.startsWith("data:")) {
                        webView.clearHistory()
                    }
                }
                // The backVisible query check below can hide the arrow again after this.
                iv_back.visibility = when {
                    withTitleBack || webView.canGoBack() || withTitleBack -> View.VISIBLE
                    else -> View.INVISIBLE
                }
                if (url != null && !isBackVisible(url)) {
                    iv_back?.visibility = View.INVISIBLE
                }

                // Every finished load re-evaluates whether the page fits on screen for the accept
                // button.
                resetWebViewHeight()
            }


            // Routing order matters: empty, mailto and tel, scan prefix, interceptor, http(s),
            // intent, then default. Returning true means this method handled the URL and the
            // WebView does not load it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!isBackVisible(url)) {
                    iv_back.visibility = View.INVISIBLE
                }
                // Empty URLs are swallowed so nothing is loaded.
                if (TextUtils.isEmpty(url)) {
                    return true
                }
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // A missing handler app is only logged; true is still returned so the WebView
                    // does not try to render mailto or tel.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    return true
                } else {
                    val uri = Uri.parse(url)
                    val uriString = uri.toString()
                    // A prefix match, so any URI starting with the page?scan form, including ones
                    // with further query text, opens the camera scanner.
                    if (uriString.startsWith("velmebex://fe/page?scan")) {
                        webSettingInjector.startCameraScan(this@WebViewFragment, _mActivity, null)
                        return true
                    }
                    val iUrlDispatcher = schemaInterceptor
                    // The interceptor is asked before the http branch, so it can also claim
                    // ordinary web URLs.
                    return if (iUrlDispatcher?.shouldInterceptUrl(uri) == true) {
                        schemaInterceptor?.interceptUrl(_mActivity, uri, view, webMetadata)
                        true
                    } else if (uri.scheme.equals("http", true) || uri.scheme.equals("https", true)) {
                        if (overrideInNewPage) {
                            startActivity<FlashWebActivity>(FlashWebActivity.WEB_PARAM_OVERRIDEINNEWPAGE to overrideInNewPage, FlashWebActivity.WEB_PARAM_URL to url)
                        } else {
                            // Reloading manually adds the Accept-Language header from the current
                            // app locale, which a default navigation would not send.
                            view.loadUrl(url, mapOf("Accept-Language" to LocaleUtils.localeToBcp47Language(LocaleHelper.getLocal())))
                        }
                        true
                    } else if (uri.scheme.equals("intent", true)) {
                        // The first lookup only listens for cancellation; the second parses the
                        // URI as an Intent, loads the resolved deep link when it completes, and
                        // loads the original URI when it fails.
                        FirebaseDynamicLinks.getInstance().getDynamicLink(uri)
                                .addOnCanceledListener { onDynamicLinkCanceled() }
                        FirebaseDynamicLinks.getInstance().getDynamicLink(Intent.getIntent(uri.toString()))
                                .addOnCompleteListener { onDynamicLinkCompleted(view,it) }
                                .addOnFailureListener { onDynamicLinkFailed(view,uri,it) }
                        true
                    } else {
                        // Other schemes fall to the default handling of WebViewClient.
                        return super.shouldOverrideUrlLoading(view, url)
                    }
                }
            }

            private fun onDynamicLinkCanceled() {
            }

            // Completion fires for failures too; those return here and are handled by
            // onDynamicLinkFailed. A missing link or data loads nothing.
            private fun onDynamicLinkCompleted(view: WebView, it: Task<PendingDynamicLinkData>) {
                if (!it.isSuccessful) return
                val data = it.result
                if (data != null) {
                    val uri = data.link
                    if (uri != null) {
                        view.loadUrl(uri.toString(), mapOf("Accept-Language" to LocaleUtils.localeToBcp47Language(LocaleHelper.getLocal())))
                    }
                }
            }

            // Falls back to loading the intent URI itself, with the same language header.
            private fun onDynamicLinkFailed(view: WebView, uri: Uri, it: java.lang.Exception) {
                view.loadUrl(uri.toString(), mapOf("Accept-Language" to LocaleUtils.localeToBcp47Language(LocaleHelper.getLocal())))
                it.printStackTrace()
            }

            // The progress bar reappears for each load; preWebIsLocalData records whether
            // webView.url is a data: URL at this point.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progress_bar?.visibility = View.VISIBLE
                val preWebUrl = webView.url
                preWebIsLocalData = preWebUrl != null && preWebUrl.startsWith("data:")
            }

            // Every error path hides the progress bar so a failed load does not leave it showing.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                progress_bar?.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                progress_bar?.visibility = View.GONE
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                progress_bar?.visibility = View.GONE
            }

            // Clearing after the entry is recorded makes the new page the root of the history, so
            // canGoBack is false on it.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                if (mNeedClearHistory) {
                    view?.clearHistory()
                    mNeedClearHistory = false
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Once the view is gone, no dialog can be shown, and the default WebViewClient
                // behaviour cancels the load.
                if (webTitleBar == null) {
                    super.onReceivedSslError(view, handler, error)
                    return
                }
                // An invalid certificate is reported to the user and the load is cancelled
                alert(getString(R.string.notification_error_ssl_cert_invalid)) {
                    yesButton { handler?.cancel() }
                    onCancelled { handler?.cancel() }
                }.show()
            }
        }
        // Subclass of FileUploadWebChromeClient, which keeps the pending file-chooser callbacks
        // that onActivityResult later answers.
        fileUploadWebChromeClient = object : FileUploadWebChromeClient(this) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (_mActivity == null || _mActivity.isFinishing) {
                    return
                }
                // Without titleText the page's title wins; with titleText, the bar is rewritten
                // with titleText only when customWindowTitle is true.
                if (TextUtils.isEmpty(titleText)) {
                    pageTitle = title
                    tv_title?.text = pageTitle
                } else {
                    if (customWindowTitle) {
                        tv_title?.text = titleText
                    }
                }
            }


            // Returning true tells the WebView the alert is handled here, not by its built-in
            // dialog.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                result?.cancel()
                if (_mActivity.isFinishing) {
                    return true
                }
                alert(message ?: "", "") {
                    yesButton {
                        result?.confirm()
                    }
                }.show()
                return true
            }

            // Only the yes button confirms; dismissing cancels, so the script's confirm call
            // returns false in that case.
            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                if (_mActivity.isFinishing) {
                    result?.cancel()
                    return true
                }
                alert(message ?: "", "") {
                    onCancelled { result?.cancel() }
                    yesButton {
                        result?.confirm()
                    }
                }.show()
                return true
            }

            // At 100 the bar hides and resets to 0, so the next load starts from empty instead of
            // full.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (_mActivity.isFinishing || progress_bar == null) {
                    return
                }
                progress_bar.progress = newProgress
                if (newProgress == 100) {
                    progress_bar.visibility = View.GONE
                    progress_bar.progress = 0
                }
                super.onProgressChanged(view, newProgress)
            }

            // Origins matching the loaded url by scheme and authority are granted without a
            // prompt; others get a dialog, or are refused if the activity is finishing. The false
            // retain flag means no grant is remembered across requests.
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                if (isPageOrigin(origin)) {
                    callback.invoke(origin, true, false)
                } else if (_mActivity == null || _mActivity.isFinishing) {
                    callback.invoke(origin, false, false)
                } else {
                    alert("$origin would like to use your location", "") {
                        yesButton { callback.invoke(origin, true, false) }
                        noButton { callback.invoke(origin, false, false) }
                        onCancelled { callback.invoke(origin, false, false) }
                    }.show()
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }


        }
        webView.webChromeClient = fileUploadWebChromeClient
    }

    /**
     * Answers both the array-based and the single-Uri pending callbacks with null and drops them;
     * a chooser callback left unanswered can keep the page's file input from opening again.
     */
    fun clearFileUploadCallbacks() {
        fileUploadWebChromeClient.valueCallbacks?.onReceiveValue(null)
        fileUploadWebChromeClient.valueCallbacks = null
        fileUploadWebChromeClient.valueCallback?.onReceiveValue(null)
        fileUploadWebChromeClient.valueCallback = null
    }

    /**
     * CookieSyncManager must exist before cookie calls on older APIs; on Lollipop and later
     * removeAllCookies runs asynchronously with no completion callback.
     */
    fun clearCookies(context: Context) {
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null)
        } else {
            cookieManager.removeAllCookie()
        }
    }

    /**
     * Posting moves the call onto the view's thread, so it is usable from the JavaScript bridge
     * thread.
     */
    override fun loadUrlOrRunJs(script: String) {
        webView?.post { webView?.loadUrl(script) }
    }

    @SuppressLint("MissingPermission")
    fun getLocation() {
        if (locationManager == null) {
            // Taken from the application object, so the manager is not tied to this activity.
            locationManager = ExpressApplication.instance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        locationManager?.let {
            val bestProvider = it.getBestProvider(createCriteria(), true)
            // TextUtils.isEmpty also covers a null provider name.
            locationProvider = if (!TextUtils.isEmpty(bestProvider)) bestProvider else LocationManager.GPS_PROVIDER
            if (it.getLastKnownLocation(locationProvider) != null) {
                it.requestSingleUpdate(locationProvider, locationListener, null)
            } else {
                locationProvider = LocationManager.NETWORK_PROVIDER
                it.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null)
            }
        }

    }

    /**
     * Initial load of url with the Accept-Language header taken from the app locale.
     */
    open fun loadWebContent() {
        webView.loadUrl(url, mapOf("Accept-Language" to LocaleUtils.localeToBcp47Language(LocaleHelper.getLocal())))
    }

    open fun initJavaScriptInterface(webView: ScrollWebView) {
        // Page scripts reach the native side through the object registered under FLEJSBridge.
        webView.addJavascriptInterface(WebViewJavaScriptInterface(this, webView), "FLEJSBridge")
    }

    /**
     * Case-insensitive scheme and authority comparison; any parse error counts as a different
     * origin.
     */
    private fun isPageOrigin(origin: String): Boolean {
        return try {
            val page = Uri.parse(url)
            val requested = Uri.parse(origin)
            page.scheme != null && page.scheme.equals(requested.scheme, true) &&
                    page.authority != null && page.authority.equals(requested.authority, true)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * For hash-routed pages the query inside the fragment is read. Example: a URL ending in
     * #/list?backVisible=false gives fragment /list?backVisible=false, whose parameter is false,
     * so the result is false. When a fragment exists only its query is consulted; a missing
     * parameter or any exception yields true.
     */
    fun isBackVisible(url: String): Boolean {
        return try {
            val fragment = Uri.parse(url).encodedFragment
            Uri.parse(fragment ?: url).getQueryParameter("backVisible") != "false"
        } catch (e: Exception) {
            true
        }
    }

    fun createCriteria(): Criteria {
        val criteria = Criteria()
        //设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.accuracy = Criteria.ACCURACY_FINE
        //设置对电源的需求
        criteria.powerRequirement = Criteria.POWER_LOW
        return criteria
    }

    /**
     * True lets the caller continue with its normal back action; false means the press was handled
     * here. Customer-service pages get the script returnStoredShow, inventory pages finish the
     * activity with RESULT_OK, and any exception yields true.
     */
    fun handleBackNavigation(): Boolean {
        return try {
            val url = webView.url
            if (url != null && url.contains("customer-service")) {
                webView.evaluateJavascript("javascript:returnStoredShow()", null)
                false
            } else if (url != null && (url.contains("#/inventoryList") || url.contains("#/manualInventory"))) {
                _mActivity.setResult(Activity.RESULT_OK)
                _mActivity.finish()
                false
            } else true
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    /**
     * Goes through the refresh button on the UI thread, so a custom right-image click replaces the
     * reload as well.
     */
    open fun fle_reloadPage() {
        val activity = _mActivity
        if (activity != null && !activity.isFinishing) {
            _mActivity.runOnUiThread { clickRefreshButton() }
        }
    }

    private fun clickRefreshButton() {
        refresh?.performClick()
    }

    /**
     * Gson serialises the coordinates and the JSON is placed inside single quotes as the argument
     * of the page's getLocal function.
     */
    fun sendLocationToWeb(location: Location) {
        val locationUpload = LocationUpload(location.latitude, location.longitude)
        val jsonData = Gson().toJson(locationUpload)
        val js = "javascript:getLocal('$jsonData')"
        webView?.loadUrl(js)
    }


    /**
     * Runs only once camera permission is granted; token and url are URL-encoded into the
     * camera-biopsy private URI for the interceptor.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun cameraBiopsyPermission(token: String, url: String) {
        val scrollWebView = webView
        if (scrollWebView != null && schemaInterceptor != null) {
            schemaInterceptor?.interceptUrl(_mActivity, Uri.parse("$PRIVATESCHEMA_CAMERABIOPSY?token=${URLEncoder.encode(token)}&url=${URLEncoder.encode(url)}"), webView, webMetadata)
        }
    }

    /**
     * The picture type becomes the type query parameter of the take-picture private URI.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun cameraImgPermission(type: Int) {
        val scrollWebView = webView
        if (scrollWebView != null && schemaInterceptor != null) {
            schemaInterceptor?.interceptUrl(_mActivity, Uri.parse("$PRIVATESCHEMA_TAKE_PICTURE?type=$type"), webView, webMetadata)
        }
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraPermissionDenied() {
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onCameraPermissionNeverAsk() {
    }

    /**
     * Saving the image needs storage permission; ImageDownloader receives the activity and the
     * URL.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun downloadImage(imageUrl: String) {
        val imageDownloader = ImageDownloader()
        imageDownloader.downloadUrl(_mActivity, imageUrl)
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onStoragePermissionDenied() {
    }

    /**
     * Only the never-ask-again case tells the user; a plain denial does nothing.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onStoragePermissionNeverAsk() {
        toast.setText("external storage is required")
        toast.show()
    }

    /**
     * The default action is a back press; initViews must run after this call for the label to
     * appear.
     */
    fun cancelMessageInterface(cancelMessage: String, cancelMessageCall: ((View) -> Unit)? = {
        _mActivity.onBackPressed()
    }) {
        this.cancelMessage = cancelMessage
        this.cancelMessageCall = cancelMessageCall
    }

    /**
     * The default accept action broadcasts the button message through setNextButtonEnabled.
     */
    fun finishReadingInterface(toFinishReadingMessage: String, finishedReadingMessage: String, finishReadingMessageCall: ((View) -> Unit)? = {
        setNextButtonEnabled()
    }) {
        this.toFinishReadingMessage = toFinishReadingMessage
        this.finishedReadingMessage = finishedReadingMessage
        this.finishReadingMessageCall = finishReadingMessageCall
    }

    fun setOnVisibleCallback(onVisibleCallback: ((WebView) -> Unit)?) {
        this.onVisibleCallback = onVisibleCallback
    }

    /**
     * No overload clears the fields set by another, so combining them can leave an earlier
     * listener or image in place, which changes the branch taken in initViews.
     */
    fun rightTextInterface(rightText: String?, rightTextCall: String?) {
        mRightText = rightText
        mRightTextCall = rightTextCall
    }

    fun rightTextInterface(rightText: String?, rightClick: View.OnClickListener) {
        mRightText = rightText
        mRightOnclick = rightClick
    }

    fun rightTextInterface(rightImage: Int, rightClick: View.OnClickListener) {
        mRightImage = rightImage
        mRightOnclick = rightClick
    }

    /**
     * Order matters: webMetadata must exist before any interceptor call, applyWebConfig must
     * choose the injectors before they are used, and cookies are cleared before injection so
     * injected cookies survive.
     */
    override fun onViewPrepared(root: View?, savedInstanceState: Bundle?) {
        webMetadata = WebMetaData(titleVisible, withTitleBack, titleText, overrideInNewPage,zoomable)
        applyWebConfig()
        webSettingInjector.injectSetting(webView, webMetadata)
        clearCookies(_mActivity)
        cookieInjector?.injectCookies(webView)
        initViews(webView)
        initWebViewClient(webView);
        initJavaScriptInterface(webView);
        (webView!!).settings.mediaPlaybackRequiresUserGesture = false;
        loadWebContent()
    }

    /**
     * The manifest meta-data may name a class implementing the web config; it is created by
     * reflection, which needs a public no-argument constructor. When absent, DefaultWebInjector
     * supplies the injectors and interceptor.
     */
    fun applyWebConfig() {
        val services = _mActivity.packageManager.getApplicationInfo(_mActivity.getPackageName(), PackageManager.GET_META_DATA);
        val configClass = services.metaData.getString("com.velmebex.webSettings.CONFIG")
        val config: IWebConfig = if (TextUtils.isEmpty(configClass)) {
            DefaultWebInjector
        } else {
            Class.forName(configClass!!).newInstance() as IWebConfig
        }
        webSettingInjector = config.webSettingInjector()
        cookieInjector = config.cookieInjector()

        schemaInterceptor = config.schemaIntercepter()
    }

    /**
     * Restores url before the superclass call, reading the key written in onSaveInstanceState; a
     * missing key gives an empty string.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            this.url = it.getString("url") ?: ""
        }
        super.onViewStateRestored(savedInstanceState)
    }

    @TargetApi(19)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A scan with no data releases the upload callbacks. The result is passed through
        // JSONObject.quote so quotes inside it cannot end the script string; for example ab"c
        // becomes "ab\"c".
        if (requestCode == REQ_CODE_SCAN && resultCode == RES_CODE_SCAN) {
            if (data == null) {
                clearFileUploadCallbacks()
                return
            }
            val result: String? = data!!.getStringExtra(KEY_SCAN_RESULT)
            if (result != null) {
                toast.setText(result)
                toast.show()
                val scan_js = "javascript:scanResult(${JSONObject.quote(result)})"
                webView!!.loadUrl(scan_js)
            }
        } else if (requestCode == 165 || requestCode == 1) {
            // File chooser result for the page's file input

            val dataUri: Uri? = data?.getData()
            // No data or no URI means the chooser was cancelled, so both pending callbacks are
            // answered with null.
            if (data == null || dataUri == null) {
                clearFileUploadCallbacks()
                return
            }

            val valueCallback = fileUploadWebChromeClient.valueCallbacks
            if (valueCallback != null) {
                val result = Uri.parse(data!!.dataString)
                valueCallback.onReceiveValue(arrayOf(result))
            }
            fileUploadWebChromeClient.valueCallbacks = null
            // On KitKat the single-Uri callback receives a file Uri built from the resolved path;
            // on other versions the path string is parsed as a Uri.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                val valueCallbackOld = fileUploadWebChromeClient.valueCallback
                valueCallbackOld?.onReceiveValue(
                        Uri.fromFile(File(getRealFilePath(_mActivity.applicationContext, dataUri))))
            } else {
                val mUploadCallbackBelow = fileUploadWebChromeClient.valueCallback
                mUploadCallbackBelow?.onReceiveValue(Uri.parse(getRealFilePath(_mActivity.applicationContext, dataUri)))
            }
            fileUploadWebChromeClient.valueCallback = null
        } else if (requestCode == 164 && resultCode == Activity.RESULT_OK) {
            // A photo taken with the camera goes to whichever upload callback is pending; with no
            // stored path the method returns at once, skipping popDismiss and the superclass call.
            val path: String = PhotoCaptureHelper.currentPhotoPath ?: return
            val imageUri = Uri.fromFile(File(path))
            fileUploadWebChromeClient.valueCallbacks?.onReceiveValue(arrayOf(imageUri))
            fileUploadWebChromeClient.valueCallbacks = null
            fileUploadWebChromeClient.valueCallback?.onReceiveValue(imageUri)
            fileUploadWebChromeClient.valueCallback = null

        } else if (requestCode == REQ_CODE_WALLET_IMG && resultCode == RES_CODE_IMAGE) {
            // Front and back wallet images both call on_fle_walletImg_success with the file
            // inlined as Base64 in single quotes.
            val path = data?.getStringExtra(KEY_IMAGE_PATH)
            val base64 = Base64Utils.fileToBase64(File(path!!))!!
            val js = "javascript:on_fle_walletImg_success('$base64')"
            webView?.loadUrl(js)
        } else if (requestCode == REQ_CODE_WALLET_IMG_BACK && resultCode == RES_CODE_IMAGE) {
            val path = data?.getStringExtra(KEY_IMAGE_PATH)
            val base64 = Base64Utils.fileToBase64(File(path!!))!!
            val js = "javascript:on_fle_walletImg_success('$base64')"
            webView?.loadUrl(js)
        }else if(requestCode == REQ_CODE_RELOAD && resultCode == Activity.RESULT_OK){
            fle_reloadPage()
        }
        else if (requestCode == REQ_CODE_SCAN_CODE && resultCode == Activity.RESULT_OK) {
            // A missing extra turns into the text null, since toString on a null String gives
            // "null".
            webView.loadUrl("javascript:nativeScanResult(" + JSONObject.quote(data?.getStringExtra("web_scan_result").toString()) + ")")
        }

        // The image-choice popup is dismissed after every handled result.
        fileUploadWebChromeClient.mImageChoosePop?.popDismiss()
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Results delivered through the fragment stack: a scan result is sent to scanResult, and any
     * result for REQ_CODE_SCAN_CODE reloads the page regardless of its code.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_SCAN && resultCode == RES_CODE_SCAN) {
            data?.let {
                val result = it.getString(KEY_SCAN_RESULT)
                if (result != null) {
                    val scan_js = "javascript:scanResult(${JSONObject.quote(result)})"
                    webView!!.loadUrl(scan_js)
                }
            }
        } else if (requestCode == REQ_CODE_SCAN_CODE) {
            fle_reloadPage()
        }
    }

    /**
     * True consumes the press. Reading mode and pages with backVisible=false swallow it; otherwise
     * handleBackNavigation may consume it before the superclass handles it.
     */
    override fun onBackPressedSupport(): Boolean {
        return if (toFinishReadingMessage.isNullOrEmpty() && finishedReadingMessage.isNullOrEmpty()) {
            val url = webView.url
            if (url != null && !isBackVisible(url)) return true
            if (!handleBackNavigation()) true
            else super.onBackPressedSupport()
        } else {
            true
        }
    }

    @TargetApi(21)
    override fun onResume() {
        webView.onResume()
        super.onResume()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync()
        } else {
            CookieManager.getInstance().flush()
        }
        this.onVisibleCallback?.let { it(webView!!) }
    }

    /**
     * The WebView's current URL, not the initial url, is saved so a recreated fragment reloads the
     * page that was shown.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val webView = webView
        outState.putString("url", webView?.url)
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        if (webView != null) {
            webView.destroy()
        }
        try {
            if (locationManager != null) {
                locationManager?.removeUpdates(locationListener)
                locationManager = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    /**
     * Only matters in reading mode; the accept state is recalculated 50 ms later on the view's
     * queue rather than inside the load callback.
     */
    open fun resetWebViewHeight() {
        if (finishReadingMessageCall == null && finishedReadingMessage.isNullOrEmpty()) {
            return
        }
        webView.postDelayed(::updateAcceptButton, 50)
    }

    /**
     * A page whose content fits the view cannot be scrolled to trigger onPageEnd, so it unlocks at
     * once. Example: computHeight 1800 with a view height of 1200 disables the button until the
     * end is reached; 1000 enables it.
     */
    private fun updateAcceptButton() {
        if (isDetached) return
        val activity = _mActivity
        if (activity == null || activity.isFinishing) {
            return
        }
        val computHeight: Int = webView?.computHeight() ?: return
        if (computHeight <= webView.getHeight()) {
            _accept.text = finishedReadingMessage
            _accept.isEnabled = true
        } else {
            _accept.isEnabled = false
            _accept.text = toFinishReadingMessage
        }
        _accept.visibility = View.VISIBLE
    }

    /**
     * Broadcasts the button message action for whatever receiver the app registered for it.
     */
    open fun setNextButtonEnabled(){
        val intent = Intent("com_velmebex_express_web_message_btn")
        _mActivity.sendBroadcast(intent)
    }

    /**
     * A double tap on the tab reloads the current page.
     */
    override fun onTabDoubleClick() {
        super.onTabDoubleClick()
        webView.reload()
    }
}
