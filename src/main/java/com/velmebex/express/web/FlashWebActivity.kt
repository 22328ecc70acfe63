/*
 * Turns intent extras into the settings of the one fragment it shows, so callers build the intent
 * with the keys in its companion.
 */
package com.velmebex.express.web

import app.tabs.BaseFragment
import base.activity.FragmentContainerActivity

/** Hosts [WebViewFragment] for the page its WEB_PARAM_* extras describe. */
class FlashWebActivity : FragmentContainerActivity() {

    /**
     * Missing extras fall back to defaults: empty url and titleText, withTitleBack and
     * titleVisible true, overrideInNewPage and zoomable false.
     */
    override fun setRootFragment(): BaseFragment = flashWebFragment {
        url = intent.getStringExtra(WEB_PARAM_URL) ?: ""
        overrideInNewPage = intent.getBooleanExtra(WEB_PARAM_OVERRIDEINNEWPAGE, false)
        withTitleBack = intent.getBooleanExtra(WEB_PARAM_WITHTITLEBACK, true)
        titleText = intent.getStringExtra(WEB_PARAM_TITLETEXT) ?: ""
        titleVisible = intent.getBooleanExtra(WEB_PARAM_TITLEVISIBLE, true)
        zoomable = intent.getBooleanExtra(WEB_PARAM_ZOOMABLE, false)
    }

    companion object {
        const val WEB_PARAM_URL = "web_param_url"
        const val WEB_PARAM_OVERRIDEINNEWPAGE = "web_param_override_in_new_page"
        const val WEB_PARAM_WITHTITLEBACK = "web_param_with_title_back"
        const val WEB_PARAM_TITLETEXT = "web_param_title_text"
        const val WEB_PARAM_TITLEVISIBLE = "web_param_title_visible"
        const val WEB_PARAM_ZOOMABLE = "web_param_zoomable"
    }
}
