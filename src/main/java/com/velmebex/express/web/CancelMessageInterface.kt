/*
 * Click handler that treats any click as a click on the fragment's back control.
 */
package com.velmebex.express.web

import android.view.View
import android.widget.TextView
import com.velmebex.express.amazon.R

internal class CancelMessageInterface(private val fragment: WebViewFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        // The non-null assertions throw if the fragment has no view or lacks iv_back.
        fragment!!.view!!.findViewById<TextView>(R.id.iv_back)!!.performClick();
    }
}
