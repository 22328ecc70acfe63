/*
 * Sorts each scroll change into end, top or plain scroll and reports exactly one of them to the
 * single listener, if any.
 */
package com.velmebex.express.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The container's web view: tells its listener when the page is scrolled to its top or its end.
 */
class ScrollWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    interface OnScrollChangeListener {
        fun onPageEnd(l: Int, t: Int, oldl: Int, oldt: Int)
        fun onPageTop(l: Int, t: Int, oldl: Int, oldt: Int)
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var scrollListener: OnScrollChangeListener? = null

    fun setOnScrollChangeListener(listener: OnScrollChangeListener) {
        scrollListener = listener
    }

    /** Height of the whole page content in pixels. */
    fun computHeight(): Int = (contentHeight * resources.displayMetrics.density).toInt()

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val listener = scrollListener ?: return
        when {
            // End is tested first, with one pixel of slack for rounding: with content 4000 px,
            // view height 1000 and t 3000 the gap is 0, so onPageEnd fires; a page shorter than
            // the view reports end, not top, even at t 0.
            computHeight() - (height + t) <= 1 -> listener.onPageEnd(l, t, oldl, oldt)
            t == 0 -> listener.onPageTop(l, t, oldl, oldt)
            else -> listener.onScrollChanged(l, t, oldl, oldt)
        }
    }
}
