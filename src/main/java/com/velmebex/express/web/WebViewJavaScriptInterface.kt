/*
 * Exposes the methods that page JavaScript can call on the app, and forwards each one to the
 * hosting WebViewFragment, its activity or its WebView. WebView runs these bridge methods on a
 * background thread, so most of them first check that the host activity exists and is not
 * finishing, then move to the UI thread with runOnUiThread before touching views, history or
 * navigation. Several calls turn page events into app URIs and hand them to the fragment's
 * schemaInterceptor. Private companion helpers do the UI work, and two of them open a new
 * FlashWebActivity for a result. Some state is shared with other code: the fragment's
 * mNeedClearHistory flag and WebScanFragment.mWaitJsCall.
 */
package com.velmebex.express.web

import com.velmebex.express.amazon.R
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.web.domain.NotifyNativeData
import com.velmebex.express.web.image.WebImageData
import com.google.gson.Gson
import com.lzy.imagepicker.bean.ImageItem
import org.jetbrains.anko.internals.AnkoInternals
import app.web2.WebScanFragment
import java.net.URLEncoder

class WebViewJavaScriptInterface(private val fragment: WebViewFragment,private val webView: ScrollWebView) {

    @JavascriptInterface
    fun fle_reloadPage() {
        // The refresh is done by clicking the fragment's refresh button, so it goes through that
        // button's own handler.
        fragment._mActivity?.takeIf { !it.isFinishing }
                ?.runOnUiThread { clickRefreshButton(fragment) }
    }


    @JavascriptInterface
    fun fle_finishPage() {
        fragment._mActivity?.takeIf { !it.isFinishing }
                ?.runOnUiThread { finishActivity(fragment)}
    }

    @JavascriptInterface
    fun fle_setCodEnabled(switch: Boolean) {
        fragment._mActivity?.takeIf { !it.isFinishing }?.apply {
            // The "cod_enable" extra is set as the result before finishing, so the launching
            // activity gets the flag back together with RESULT_OK.
            this.setResult(Activity.RESULT_OK,Intent().putExtra("cod_enable",switch))
            this.takeIf { !it.isFinishing }?.finish()
        }
    }

    @JavascriptInterface
    fun fle_clearStackToStart(vararg urls:String) {
        fragment._mActivity.runOnUiThread {
            // The URLs load one after another in the same WebView. Only the first one sets
            // mNeedClearHistory. For example, ["a","b"] sets the flag when "a" loads. An empty
            // call loads nothing and leaves the flag as it is.
            if(urls.isNotEmpty()){
                urls.forEachIndexed { index, s ->
                    webView.loadUrl(s)
                    if (index == 0)
                        fragment.mNeedClearHistory = true
                }
            }
        }
    }

    @JavascriptInterface
    fun fle_cameraType(type:Int) {
        fragment._mActivity?.takeIf { !it.isFinishing }
                ?.apply {
                    // Only type 1 limits the chooser to the camera. Any other value, such as 0 or
                    // 2, turns the limit off again.
                    fragment.fileUploadWebChromeClient.setOnlyCameraAllowed(type == 1)

                }
    }

    @JavascriptInterface
    fun fle_walletImg(type:Int){
        // The type goes unchanged to the fragment's wrapper, which runs the camera request only
        // after the permission check.
        fragment.cameraImgPermissionWithPermissionCheck(type)
    }

    @JavascriptInterface
    fun fle_walletBiopsy(token:String,url:String) {
        fragment.cameraBiopsyPermissionWithPermissionCheck(token, url)
    }

    @JavascriptInterface
    fun fle_showPasswordPageTo(urls:String) {
        fragment._mActivity?.takeIf { !it.isFinishing }?.apply {

            // A fixed electronicContract URI is passed to the interceptor together with the
            // current WebView and metadata. Nothing happens when no interceptor is set.
            fragment.schemaInterceptor?.interceptUrl(this, Uri.parse("flashbackyard://fe/electronicContract"),webView,fragment.webMetadata)

        }
    }

    @JavascriptInterface
    fun fle_walletNetErrory(code: Int,errorMessage:String) {
        // The message is form-encoded so that spaces, "&" and "=" cannot break the query. For
        // example, code 500 with "bad req" gives code=500&errorMessage=bad+req.
        fragment.schemaInterceptor?.interceptUrl(fragment._mActivity,Uri.parse("velmebex://fe/errorByCode?code=$code&errorMessage=${URLEncoder.encode(errorMessage)}"),webView,fragment.webMetadata)
    }

    @JavascriptInterface
    fun fle_saveImages(vararg imageUrls:String) {
        fragment._mActivity?.takeIf { !it.isFinishing }?.apply {

            // Each URL gets its own download with a permission check, in the order given. An empty
            // call does nothing.
            for (url in imageUrls) {
                fragment.downloadImageWithPermissionCheck(url)
            }

        }
    }

    @JavascriptInterface
    fun fle_setMessageButtonEnabled() {
        fragment._mActivity.runOnUiThread { enableNextButton(fragment) }
    }

    @JavascriptInterface
    fun fle_location() {
        fragment._mActivity.runOnUiThread { requestLocation(fragment) }
    }

    @JavascriptInterface
    fun fle_showToast(message:String) {
        fragment._mActivity?.takeIf { !it.isFinishing }?.apply {
            // The fragment's single toast is reused, so a new message replaces the text of the one
            // showing. WebScanFragment.resume() is called after every toast.
            fragment.toast.setText(message)
            fragment.toast.show()
            WebScanFragment.resume()
        }
    }

    @JavascriptInterface
    fun fle_notifyNative(jsonStr:String) {
        val nativeData = Gson().fromJson(jsonStr, NotifyNativeData::class.java)
        // Only the "approval_badge_update" type is handled, and every other type is ignored. Its
        // data goes into the count parameter as it is, so data 3 gives count=3.
        if(nativeData.type == "approval_badge_update"){//审批数量 更新通知
           webView?.let { wv->
               fragment.schemaInterceptor?.interceptUrl(fragment._mActivity,
                       Uri.parse("flashbackyard://fe/approvalBadgeUpdate?count=${nativeData.data}"), wv,fragment.webMetadata)
           }
        }
    }

    @JavascriptInterface
    fun fle_pushNewWebview(url:String){
        // The page opens in a separate FlashWebActivity instead of in this WebView.
        fragment._mActivity?.takeIf { !it.isFinishing }?.runOnUiThread{ openWebPage(fragment,url) }
    }

    @JavascriptInterface
    fun fle_refreshBadge() {
        fragment._mActivity?.takeIf { !it.isFinishing }?.apply {
            // The broadcast carries only the action string and no extras.
            sendBroadcast(Intent("com_velmebex_express_web_message_num"))
        }
    }

    @JavascriptInterface
    fun fle_refreshTitle(title:String){
        fragment._mActivity?.takeIf { !it.isFinishing }?.apply {
            runOnUiThread { setTitleText(fragment,title) }
        }
    }

    @JavascriptInterface
    fun fle_startCameraScan(isSmallAngle:Boolean) {
        val activity = fragment._mActivity
        val webSettingInjector = fragment.webSettingInjector
        // A full-angle scan runs without a listener. A small-angle scan adds a
        // CameraScanSuccessListener bound to this WebView. In both cases a
        // CameraScanResultCallback holding the WebView and this bridge is then registered with the
        // fragment.
        if (!isSmallAngle)
            webSettingInjector.startCameraScan(fragment, activity, null)
        else
            webSettingInjector.startCameraScan(fragment, activity,
                    CameraScanSuccessListener(webView))
        fragment.setOnVisibleCallback(CameraScanResultCallback(this.webView, this))
    }

    @JavascriptInterface
    fun fle_closePage() {
        fragment._mActivity?.takeIf { !it.isFinishing }?.runOnUiThread { goBackActivity(fragment) }
    }

    @JavascriptInterface
    fun fle_backToRootPage(url:String?) {
        fragment._mActivity?.takeIf { !it.isFinishing }?.apply {
            runOnUiThread {
                // First the whole back history is unwound to the root entry. A non-empty url then
                // replaces the history with that page. A null or empty url only reloads the root.
                while (webView.canGoBack())
                    webView.goBack()
                if (!TextUtils.isEmpty(url)) {
                    webView.apply {
                        clearHistory()
                        loadUrl(url)
                    }
                } else
                    webView.reload()
            }
        }
    }

    @JavascriptInterface
    fun fle_browseImg(jsonStr:String){
        val imageData = Gson().fromJson(jsonStr, WebImageData::class.java)
        val images = imageData.imageArr
        // A null or empty image list opens no viewer.
        if (images.isNullOrEmpty()) return
        val allImages = ArrayList<ImageItem>(images.size)
        // The images keep the order of imageArr, so imageData.index picks the matching entry in
        // allImages.
        images.forEach {
            allImages.add(ImageItem().apply { path = it })
        }

        val intent = Intent(ExpressApplication.instance(), WebImageDisplayActivity::class.java).apply {
            //所有要浏览的图片
            putExtra("extra_image_items", allImages)
            //选中的图片
            putExtra("selected_image_position", imageData.index)
            //单纯的展示，没有选中效果
            putExtra("extra_from_items", true)
            putExtra("isDisplay", true)
        }
        fragment.startActivity(intent)

    }

    @JavascriptInterface
    fun fle_closeThisWindow(){
        fragment._mActivity?.takeIf { !it.isFinishing }?.runOnUiThread { backPressActivity(fragment) }
    }

    @JavascriptInterface
    fun fle_closeScanPageAndOpen(newUrl: String) {
        // The fragment back stack is popped and mWaitJsCall is cleared before the new page is
        // opened on the UI thread.
        fragment._mActivity.supportFragmentManager.popBackStack()
        WebScanFragment.mWaitJsCall = false
        fragment._mActivity?.takeIf { !it.isFinishing }?.runOnUiThread {
            openUrlAndCloseInventory(fragment, newUrl, webView)
        }
    }

    @JavascriptInterface
    fun fle_closePageAndRefreshBack(){
        fragment._mActivity?.takeIf { !it.isFinishing }?.apply {
            // RESULT_OK is set without data before the back press, so the caller learns that this
            // page closed normally.
            this.setResult(Activity.RESULT_OK)
            onBackPressed()
        }
    }

    private companion object {

        private fun clickRefreshButton(fragment: WebViewFragment) {
            // Nothing happens if the fragment has no view or no refresh button.
            fragment.view?.findViewById<ImageView>(R.id.refresh)?.performClick()
        }

        private fun finishActivity(fragment: WebViewFragment) {
            fragment._mActivity?.takeIf { !it.isFinishing }?.finish()
        }

        private fun setTitleText(fragment: WebViewFragment,title:String){
            val titleTv = fragment.view?.findViewById<TextView>(R.id.tv_title)
            // Nothing happens if the title view is not in the layout.
            titleTv?.text = title
        }

        private fun goBackActivity(fragment: WebViewFragment) {
            fragment._mActivity.takeIf { !it.isFinishing }?.onBackPressed()
        }

        private fun backPressActivity(fragment: WebViewFragment) {
            fragment._mActivity?.takeIf{!it.isFinishing}?.onBackPressed()
        }

        private fun enableNextButton(fragment: WebViewFragment) {
            fragment.setNextButtonEnabled()
        }

        private fun requestLocation(fragment: WebViewFragment) {
            fragment.getLocation()
        }


        private fun openWebPage(fragment: WebViewFragment, newUrl: String) {
            // Both openers pass overrideInNewPage and the URL as extras. They use REQ_CODE_RELOAD,
            // so the result returns to this fragment's onActivityResult.
            val pairs = arrayOf(FlashWebActivity.WEB_PARAM_OVERRIDEINNEWPAGE
                    to fragment.overrideInNewPage, FlashWebActivity.WEB_PARAM_URL to newUrl)
            val activity = fragment.requireActivity()
            val requestCode = WebViewFragment.Companion.REQ_CODE_RELOAD
            fragment.startActivityForResult(AnkoInternals.createIntent(activity, FlashWebActivity::class.java, pairs), requestCode)
        }

        private fun openUrlAndCloseInventory(fragment: WebViewFragment,
                                             newUrl: String, webView: ScrollWebView) {
            val pairs = arrayOf(FlashWebActivity.WEB_PARAM_OVERRIDEINNEWPAGE to fragment.overrideInNewPage, FlashWebActivity.WEB_PARAM_URL to newUrl)
            val activity = fragment.requireActivity()
            val requestCode = WebViewFragment.Companion.REQ_CODE_RELOAD
            fragment.startActivityForResult(AnkoInternals.createIntent(activity, FlashWebActivity::class.java, pairs), requestCode)
            // The manual inventory page is closed with RESULT_OK once the new page is opened
            val currentUrl = webView.url
            // The URL is matched as a substring. For example, ".../#/manualInventory?id=1" closes
            // the host activity, while ".../#/home" or a null URL leaves it open.
            if (currentUrl != null && currentUrl.contains("#/manualInventory")) {
                fragment._mActivity.setResult(Activity.RESULT_OK)
                fragment._mActivity.finish()
            }
        }
    }

}
