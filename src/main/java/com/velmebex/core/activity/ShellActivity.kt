/*
 * Hosts one fragment whose class name and arguments come from the launching Intent.
 * setRootFragment reads EXTRA_FRAGMENT_CLASS_NAME, creates that class by reflection and attaches
 * the EXTRA_PARAMS bundle as its arguments. Touch events go first to the top fragment when it is a
 * BaseFragment. If that fragment consumes an event, normal dispatch is skipped.
 */
package com.velmebex.core.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import base.activity.FragmentContainerActivity
import app.tabs.BaseFragment

open class ShellActivity : FragmentContainerActivity() {
    /**
     * A true from the fragment keeps the event from reaching the activity's views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val topFragment = topFragment
        if (topFragment is BaseFragment) {
            if ((topFragment as BaseFragment).dispatchTouchEvent(ev)) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The light status bar flag needs API 23. It is set before super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        super.onCreate(savedInstanceState)
    }

    override fun setRootFragment(): BaseFragment {
        val fragmentClassName: String? = intent.getStringExtra(EXTRA_FRAGMENT_CLASS_NAME)
        // isEmpty is true for both null and "", so the !! below cannot fail.
        if (TextUtils.isEmpty(fragmentClassName)) {
            throw RuntimeException("fragment class must not nul")
        }
        // The class needs a no-argument constructor and must extend BaseFragment. An unknown name
        // throws ClassNotFoundException, and a wrong type throws ClassCastException.
        val fragment: BaseFragment = Class.forName(fragmentClassName!!).newInstance() as BaseFragment
        val extras: Bundle? = intent.getBundleExtra(EXTRA_PARAMS)
        // Without this bundle the fragment is left with no arguments.
        extras?.let {
            fragment.arguments = it
        }
        return fragment
    }

    companion object {
        const val EXTRA_FRAGMENT_CLASS_NAME = "fragment_class_name"
        const val EXTRA_PARAMS = "params"
    }
}
