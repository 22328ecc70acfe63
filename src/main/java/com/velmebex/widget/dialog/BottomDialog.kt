/*
 * Places a Dialog along the bottom edge by rewriting its window attributes each time it is shown.
 */
package com.velmebex.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import com.velmebex.express.amazon.R

/**
 * A dialog that sits at the bottom of the screen at full width; the caller gives its content
 * with setContentView.
 */
class BottomDialog(context: Activity, themeResId: Int = R.style.bootom_dialog) : Dialog(context, themeResId) {

    override fun show() {
        // The attributes are rewritten after super.show(), so every showing reapplies them.
        // Zeroing the decor padding lets MATCH_PARENT content reach both screen edges.
        super.show()
        val lp = window?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.decorView?.setPadding(0, 0, 0, 0)
        // Assigning the attributes back is what makes the window take the new gravity and size.
        window?.attributes = lp
    }
}
