/*
 * Shows a sorting code in a custom font with an optional speed icon, for getPrintTemplateBitmap to
 * render into a bitmap. updateViews must run after construction and before measuring.
 */
package com.velmebex.express.amazon.print

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.velmebex.express.amazon.R

class PrintRectCodeView : LinearLayout {
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflating with attachToRoot true puts the layout's views directly under this
        // LinearLayout. The white background keeps the rendered bitmap from being transparent.
        LayoutInflater.from(context).inflate(R.layout.view_print_rect_code, this, true)
        setBackgroundColor(Color.WHITE)
    }

    fun updateViews(rectCode: String, isShowSpeed: Boolean) {
        val customFont = ResourcesCompat.getFont(context, R.font.system_font)
        val codeView = findViewById<TextView>(R.id._rect_code)
        codeView.typeface = customFont
        codeView.text = rectCode
        val speedView = findViewById<ImageView>(R.id._speed_icon)
        // INVISIBLE rather than GONE keeps the icon's space, so the code stays in place whether or
        // not the icon shows.
        speedView.visibility = if (isShowSpeed) VISIBLE else INVISIBLE
    }
}
