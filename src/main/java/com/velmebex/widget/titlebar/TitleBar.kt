/*
 * Compound view that inflates its own layout into itself, then applies the XML attributes to the
 * inflated children. The four children are public properties, so screens set the click listeners,
 * text and visibility themselves. The right-hand views are only ever made visible here, never
 * hidden.
 */
package com.velmebex.widget.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmebex.express.amazon.R

/**
 * Page title bar: a back button on the left, the title in the middle and an optional text or
 * image on the right. The right text shows when app:rightText is set, the right image when
 * app:rightImage is set; callers change them at run time.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    val back: TextView
    val tvTitle: TextView
    val tvRight: TextView
    val imageRight: ImageView

    init {
        // Passing this with true attaches the layout's views as children of this ConstraintLayout,
        // so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true)
        back = findViewById(R.id.title_bar_back)
        tvTitle = findViewById(R.id.title_bar_title)
        tvRight = findViewById(R.id.title_bar_right)
        imageRight = findViewById(R.id.title_bar_right_image)

        // When attrs is null, as when the view is built from code, the getters return null. The
        // title is then set to null, and the right-hand views keep whatever visibility the layout
        // gives them.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        try {
            tvTitle.text = typedArray.getString(R.styleable.TitleBar_titleText)
            typedArray.getString(R.styleable.TitleBar_rightText)?.let {
                tvRight.text = it
                tvRight.visibility = View.VISIBLE
            }
            typedArray.getDrawable(R.styleable.TitleBar_rightImage)?.let {
                imageRight.setImageDrawable(it)
                imageRight.visibility = View.VISIBLE
            }
        } finally {
            // Recycling in finally returns the TypedArray even when a getter throws.
            typedArray.recycle()
        }
    }
}
