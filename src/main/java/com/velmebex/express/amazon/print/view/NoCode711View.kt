/*
 * White view that inflates a single-text layout and shows a given code in the system_font
 * typeface.
 */
package com.velmebex.express.amazon.print.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.velmebex.express.amazon.R

class NoCode711View : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_no_code, this, true)
        setBackgroundColor(Color.WHITE)
    }

    /**
     * The font is fetched on each call and applied before the text is set, and _rect_code must
     * exist in the layout that initView inflated.
     */
    fun updateViews(rectCode: String) {
        val system = ResourcesCompat.getFont(context, R.font.system_font)
        findViewById<TextView>(R.id._rect_code).run {
            typeface = system
            text = rectCode
        }
    }

}
