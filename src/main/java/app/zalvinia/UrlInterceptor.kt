/*
 * Routes URLs that a WebView hands over. "flashfms" links go to SchemeServiceImpl. Links whose
 * scheme starts with "http" either open a new FlashWebActivity or load in the same WebView.
 * shouldInterceptUrl screens the same two cases that interceptUrl handles. Any other scheme passed
 * to interceptUrl falls through the when and does nothing.
 */
package app.zalvinia

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.velmebex.express.amazon.common.scheme.SchemeServiceImpl
import com.velmebex.express.web.FlashWebActivity
import app.locale.LocaleHelper
import app.locale.LocaleUtils
import org.jetbrains.anko.startActivity
import web.intercept.WebMetaData

object UrlInterceptor : web.intercept.UrlInterceptor {
    override fun interceptUrl(context: Context, requestUrl: Uri, webView: WebView, webMetaData: WebMetaData) {
        when {
            // flashfms
            "flashfms".equals(requestUrl.scheme, true) -> {
                try {
                    // Any exception is printed and dropped, so interceptUrl still returns
                    // normally.
                    SchemeServiceImpl(context).process(requestUrl)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
            // 外链
            requestUrl.scheme?.startsWith("http") == true -> {
                // A new page gets only the URL; the other metadata fields are not passed on.
                if (webMetaData.overrideInNewPage) {
                    context.startActivity<FlashWebActivity>(
                        FlashWebActivity.WEB_PARAM_URL to requestUrl.toString()
                    )
                } else {
                    "${requestUrl}".run {
                        // The suffix test runs on the whole URL string and is case-sensitive. So
                        // "a.pdf?x=1" or "a.PDF" does not match and loads in place.
                        if (endsWith(".pdf") || endsWith(".png") || endsWith(".jpg")
                            || endsWith(".xls") || endsWith(".xlsx")
                            || endsWith(".doc") || endsWith(".docx")
                            || endsWith(".ppt") || endsWith(".pptx")
                            || endsWith(".pages")

                        ) {
                            // Here overrideInNewPage is always false, but the full metadata is
                            // still forwarded to the new page.
                            context.startActivity<FlashWebActivity>(
                                FlashWebActivity.WEB_PARAM_URL to requestUrl.toString(),
                                FlashWebActivity.WEB_PARAM_OVERRIDEINNEWPAGE to webMetaData.overrideInNewPage,
                                FlashWebActivity.WEB_PARAM_WITHTITLEBACK to webMetaData.withTitleBack,
                                FlashWebActivity.WEB_PARAM_TITLETEXT to webMetaData.titleText,
                                FlashWebActivity.WEB_PARAM_TITLEVISIBLE to webMetaData.titleVisible,
                                FlashWebActivity.WEB_PARAM_ZOOMABLE to webMetaData.zoomable
                            )
                            // Returning here keeps the file URL from also loading in the current
                            // WebView.
                            return
                        }
                    }
                    // The empty map plus one pair gives a single header, Accept-Language, holding
                    // the current locale as a BCP 47 tag.
                    webView.loadUrl(
                        requestUrl.toString(), emptyMap<String, String>() +
                            ("Accept-Language" to LocaleUtils.localeToBcp47Language(LocaleHelper.getLocal()))
                    )
                }
            }
        }
    }


    /**
     * The "flashfms" check here is case-sensitive, unlike in interceptUrl. "https" passes the
     * prefix test, and a null scheme gives false.
     */
    override fun shouldInterceptUrl(uri: Uri): Boolean {
        return TextUtils.equals(uri.scheme, "flashfms") || uri.scheme?.startsWith("http") == true
    }

}
