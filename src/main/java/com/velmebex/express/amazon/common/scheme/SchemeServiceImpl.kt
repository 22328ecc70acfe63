/*
 * Routes incoming URIs and bundles to actions and reports each outcome as an integer code. A URI
 * matching the processor's scheme and host becomes a bundle holding the path as the type and the
 * query as business parameters, which process(bundle) then handles. Any other URI goes to the
 * system as an ACTION_VIEW intent. process(bundle) switches on the type: it opens the web activity
 * or an external browser for the types that carry a url, and returns fixed codes for the rest.
 */
package com.velmebex.express.amazon.common.scheme

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.velmebex.express.web.FlashWebActivity
import org.jetbrains.anko.startActivity
import app.zalvinia.BridgeKeys
import app.zalvinia.BundleSerializer
import app.zalvinia.SchemeProcessor

class SchemeServiceImpl(private val mContext: Context) : SchemeProcessor {
    override fun process(uri: Uri): Int {
        if (uri.scheme != null && uri.scheme.equals(
                SchemeProcessor.SCHEME,
                ignoreCase = true
            ) && uri.host.equals(SchemeProcessor.HOST, ignoreCase = true)
        ) {
            val bundle = Bundle()
            // drop(1) strips the leading slash, so path /html gives type html.
            bundle.putString(BridgeKeys.KEY_TYPE, uri.path?.drop(1))
            bundle.putBundle(BridgeKeys.KEY_BIZPARAM, BundleSerializer.serialBundle(uri.encodedQuery))
            return process(bundle)
        } else {
            //使用原生方式处理
            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                mContext.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        // Reached only for foreign URIs, whether or not an activity handled them.
        return -1
    }

    override fun process(bundle: Bundle): Int {
        val type = bundle.getString(BridgeKeys.KEY_TYPE)
        val biz = bundle.getBundle(BridgeKeys.KEY_BIZPARAM)
        // Negative codes report failure: -2 when both type and parameters are missing, and -3 or
        // -5 when html or browser has no url. 0 covers unknown or null types.
        if (TextUtils.isEmpty(type) && biz == null) return -2
        type?.let {
            when (type) {
                "tab" -> {
                    return 1
                }
                "auth" -> {
                    return 3
                }
                "html" -> {
                    val url = biz?.getString("url")
                    if (url.isNullOrEmpty()) {
                        return -3
                    } else {
                        mContext.startActivity<FlashWebActivity>(
                            FlashWebActivity.WEB_PARAM_URL to url,
                        )
                    }
                    return 3
                }
                "broadcast" -> {
                    return 6
                }
                "browser" -> {
                    val url = biz?.getString("url")
                    if (url.isNullOrEmpty()) {
                        return -5
                    } else {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            mContext.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                    return 5
                }
                else -> {}
            }
        }

        return 0
    }


}
