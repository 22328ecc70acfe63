/*
 * Shows a sorting-line code as text for the speed variant of the label.
 * Paper711View.renderRectBitmap creates it, calls updateViews and draws it at 250×230 pixels. It
 * differs from PrintRectCode711View only in the layout it inflates.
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

class PrintRectCode711BuyerView : LinearLayout {
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    fun initView(context: Context?, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_print_711_buyer_rect_code, this, true)
        setBackgroundColor(Color.WHITE)
    }

    /**
     * Loads the system_font resource and applies it to _rect_code before setting the text.
     */
    fun updateViews(rectCode:String){
        ResourcesCompat.getFont(context, R.font.system_font).also {
            findViewById<TextView>(R.id._rect_code).apply {
               typeface = it
            }.let {
                it.text = rectCode
            }
        }
    }

}
