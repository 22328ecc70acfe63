/*
 * Draws TextView content rotated by mDegree around the view center and forces a square size; the
 * XML constructor also centers the text and reads the angle from the degree attribute.
 */
package com.velmebex.widget.textview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.velmebex.express.amazon.R

/**
 * <p>
 * 旋转 TextView
 * </p>
 *
 */
class RotateTextView : AppCompatTextView {
    /**
     * Angle in degrees; it stays 0 with the one-argument constructor, and assigning it alone does
     * not trigger a redraw.
     */
    var mDegree = 0

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet) : super(
        context, attrs, R.attr.titleTextStyle
    ) {
        gravity = Gravity.CENTER
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView)
        mDegree = typedArray.getInt(R.styleable.RotateTextView_degree, 0)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(compoundPaddingLeft.toFloat(), compoundPaddingTop.toFloat())
        canvas.rotate(mDegree.toFloat(), width / 2f, height / 2f)
        super.onDraw(canvas)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height is replaced by the measured width, so a 120x40 result becomes 120x120.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
