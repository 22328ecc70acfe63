/*
 * Places children left to right, starting a new row when the next child plus its horizontal
 * margins would overflow the width inside the padding. onMeasure applies that rule to size the
 * group from the widest row and the sum of row heights. onLayout repeats the same rule on measured
 * sizes, rebuilding mAllViews, mLineHeight and mLineWidth as index-aligned per-row lists. It then
 * stacks the rows top-down and shifts each one according to the tag_gravity attribute. Children
 * are cast to MarginLayoutParams in both passes, which the generateLayoutParams overrides provide.
 */
package com.velmebex.widget.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max
import com.velmebex.express.amazon.R

open class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ViewGroup(context, attrs, defStyle) {

    companion object {
        private const val TAG = "FlowLayout"
        const val GRAVITY_START = -1
        const val GRAVITY_CENTER = 0
        const val GRAVITY_END = 1
    }

    /**
     * 存储所有子View
     */
    var mAllViews: MutableList<List<View>> = ArrayList()

    /**
     * 每一行的高度
     */
    var mLineHeight: MutableList<Int> = ArrayList()
    /**
     * Width of each row, including horizontal margins, aligned by index with mAllViews and
     * mLineHeight.
     */
    var mLineWidth: MutableList<Int> = ArrayList()

    /**
     * 对齐方式
     */
    private val gravity: Int
    /**
     *
     * 子View将来要显示的行
     */
    private var lineViews: MutableList<View> = ArrayList()

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout)
        gravity = typedArray.getInt(R.styleable.TagFlowLayout_tag_gravity, GRAVITY_START)
        typedArray.recycle()
    }

    /**
     * Default params carry margins, so children added without params still pass the
     * MarginLayoutParams casts.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: LayoutParams): LayoutParams {
        return MarginLayoutParams(p)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The lists are rebuilt on every layout pass; without clearing, rows from earlier passes
        // would pile up.
        mAllViews.clear()
        mLineHeight.clear()
        mLineWidth.clear()
        lineViews.clear()

        // 当前Viewgroup的宽度 与 实际的ViewGroup的宽度 是相等的
        val width = width
        var lineWidth = 0
        var lineHeight = 0

        val childCount = childCount

        for (i in 0 until childCount) {
            val view = getChildAt(i)

            if (view.visibility == View.GONE) {
                continue
            }

            val lp = view.layoutParams as MarginLayoutParams

            // 子View占据的宽高
            val childWidth = view.measuredWidth
            val childHeight = view.measuredHeight

            // 另起一行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - paddingLeft - paddingRight) {
                // 记录这一行所有View中高度最大的
                mLineHeight.add(lineHeight)
                // 记录这一行的View集合
                mAllViews.add(lineViews)
                // 记录行宽
                mLineWidth.add(lineWidth)
                // 重置行高
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin
                // 开启新行
                lineViews = arrayListOf()
                // 重置行宽
                lineWidth = 0
            }
            lineWidth = lineWidth + childWidth + lp.leftMargin + lp.rightMargin
            // Row height is the tallest child in the row, including its vertical margins.
            lineHeight = max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin)
            lineViews.add(view)
        }

        // The last row never meets the break test, so it is stored here. With no visible children
        // this stores one row of width 0 and height 0.
        mLineHeight.add(lineHeight)
        mLineWidth.add(lineWidth)
        mAllViews.add(lineViews)

        var left = paddingLeft
        var top = paddingTop

        // 布局所有的子View
        for (i in 0 until mAllViews.size) {
            // 一行一行的View集合
            lineViews = mAllViews[i] as MutableList<View>
            // 每一行的高度
            lineHeight = mLineHeight[i]
            // 每一行的宽度
            lineWidth = mLineWidth[i]

            when (gravity) {
                GRAVITY_START -> {
                    left = paddingLeft
                }
                GRAVITY_CENTER -> {
                    // Centering example: width 300, lineWidth 200 and paddings of 10 give left =
                    // 50.
                    left = paddingLeft + (width - paddingLeft - paddingRight - lineWidth) / 2
                }
                GRAVITY_END -> {
                    // Example: width 300, paddingRight 10 and lineWidth 200 give left = 90, so the
                    // row ends at 290.
                    left = width - paddingRight - lineWidth
                }
            }

            for (j in 0 until lineViews.size) {
                val childView = lineViews[j]
                if (childView.visibility == View.GONE) {
                    continue
                }
                val lp = childView.layoutParams as MarginLayoutParams
                // Each child sits inside its left and top margins, and left then advances past its
                // full margin box.
                val lc = left + lp.leftMargin
                val tc = top + lp.topMargin
                val rc = lc + childView.measuredWidth
                val bc = tc + childView.measuredHeight

                childView.layout(lc, tc, rc, bc)

                left += childView.measuredWidth + lp.leftMargin + lp.rightMargin
            }

            // Rows stack directly, each advancing by its tallest child plus margins.
            top += lineHeight
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var layoutWidth = 0
        var layoutHeight = 0
        // 当前这一行已经使用的宽度
        var lineWidth = 0
        // 这一行占据的高度
        var lineHeight = 0

        // The spec size is the wrap limit in every mode.
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val childCount = childCount
        (0 until childCount).forEach {
            val childView = getChildAt(it)
            // 若子View是不可见的 则不进行测量
            if (childView.visibility == View.GONE) {
                // If the last child is GONE, the pending row is still added here so the final row
                // counts.
                if (it == childCount - 1) {
                    layoutWidth = max(lineWidth, layoutWidth)
                    layoutHeight += lineHeight
                }
            } else {
                // No width or height is reported as used, so each child may take the full parent
                // size minus padding and its own margins.
                measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0)
                val lp = childView.layoutParams as MarginLayoutParams

                val childWidth = childView.measuredWidth + lp.leftMargin + lp.rightMargin
                val childHeight = childView.measuredHeight + lp.topMargin + lp.bottomMargin

                // 子View的宽度+margin 超过父容器的可用宽度则另起一行
                if (lineWidth + childWidth > widthSize - paddingLeft - paddingRight) {
                    layoutWidth = max(layoutWidth, lineWidth)
                    layoutHeight += lineHeight
                    lineWidth = childWidth
                    lineHeight = childHeight
                } else {
                    lineWidth += childWidth
                    lineHeight = max(lineHeight, childHeight)
                }
                // 处理最后一个View，此时没有其它的行宽来替换该行的行宽 且最后一行的高度也还没有加进去
                if (it == childCount - 1) {
                    layoutWidth = max(lineWidth, layoutWidth)
                    layoutHeight += lineHeight
                }
            }
        }
        // EXACTLY uses the spec size. Otherwise the content size plus padding is used, not clamped
        // to an AT_MOST limit. Example: rows of 40 and 30 with top and bottom padding of 8 give a
        // height of 86.
        setMeasuredDimension(
            if (widthMode == MeasureSpec.EXACTLY) widthSize else layoutWidth + paddingLeft + paddingRight,
            if (heightMode == MeasureSpec.EXACTLY) heightSize else layoutHeight + paddingTop + paddingBottom
        )
    }
}
