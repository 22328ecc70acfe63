/*
 * Extends ViewPager with a flag that, when set, stops it intercepting or handling touches.
 * Children still receive their own touch events, and the page then changes only from code.
 */
package com.velmebex.express.amazon.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off, so only the tabs change its page.
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var noScroll = false

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    /**
     * With noScroll true, super is never called, so the pager never starts tracking a drag.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean =
        !noScroll && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent?): Boolean =
        !noScroll && super.onTouchEvent(ev)
}
