/*
 * A tab item laid out vertically: a RelativeLayout holding a centered icon and a small badge
 * pinned to the icon's right edge, with a label below it. The selected state is mirrored to the
 * label and the icon. The badge shows a count string. updateNotifyNo can build that count from two
 * counters kept in the view's tag.
 */
package com.velmebex.widget.button

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.velmebex.express.amazon.R

class TabButton : LinearLayout {
    lateinit var mIndicatorTextView: TextView
    /**
     * Gap between the icon block and the label. It is read from TabButton_topMargin in initView
     * before initTabText uses it, and defaults to 0.
     */
    private var topMargin = 0

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    lateinit var tabTV: TextView
    lateinit var tabImage: ImageView

    private fun initIndicator(set: AttributeSet?, rootView: RelativeLayout) {
        val indicatorWidth = resources.getDimensionPixelSize(R.dimen.indicator_width)
        val layoutParams =
            RelativeLayout.LayoutParams(indicatorWidth, indicatorWidth)
        // The top margin is half this dimension. The negative right margin pushes the badge past
        // the icon's right edge.
        val margin = resources.getDimension(R.dimen.view_margin_padding_2).toInt()
        layoutParams.topMargin = margin / 2
        layoutParams.rightMargin = -margin
        mIndicatorTextView = TextView(context)
        // Stays hidden until showNotifyNo is given a non-empty count other than "0".
        mIndicatorTextView.visibility = View.INVISIBLE
        mIndicatorTextView.gravity = Gravity.CENTER
        mIndicatorTextView.setTextColor(Color.WHITE)
        mIndicatorTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.indicator_text_size)
        )
        // Depends on initTabImage having already given the icon this id.
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.idForTabImage)
        rootView.addView(mIndicatorTextView, layoutParams)
    }

    private fun initTabImage(set: AttributeSet?, rootView: RelativeLayout) {
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Passes the same attribute set, so XML attributes given to the TabButton also apply to
        // the icon.
        tabImage = ImageView(context, set)
        tabImage.id = R.id.idForTabImage
        tabImage.isSelected = false
        val pad = (resources.getDimension(R.dimen.view_margin_padding_2).toInt())
        tabImage.setPadding(pad, 0, pad, 0)
        layoutParams.addRule(
            RelativeLayout.CENTER_IN_PARENT,
            RelativeLayout.TRUE
        )
        rootView.addView(tabImage, layoutParams)
    }

    private fun initTabText(set: AttributeSet?, rootView: RelativeLayout) {
        var layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        // The icon block is added first, so the label sits below it in this vertical layout.
        addView(rootView, layoutParams)
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        tabTV = TextView(context, set)
        tabTV.id = 0
        layoutParams.topMargin = topMargin
        addView(tabTV, layoutParams)
    }

    private fun initView(context: Context, set: AttributeSet?) {
        orientation = VERTICAL
        // The one-argument constructor passes a null set here, in which case the default topMargin
        // of 0 is used.
        val array = context.obtainStyledAttributes(set, R.styleable.TabButton)
        topMargin =
            ((array.getDimension(R.styleable.TabButton_topMargin, topMargin.toFloat())).toInt())
        array.recycle()
        // Keeps children from being clipped to this layout's bounds, which the badge's negative
        // margin relies on.
        clipChildren = false
        val rootView = RelativeLayout(getContext())
        // The order matters: the icon's id must exist before the badge aligns to it, and topMargin
        // must be set before the label is added.
        initTabImage(set, rootView)
        initIndicator(set, rootView)
        initTabText(set, rootView)
    }

    fun hideNotifyView() {
        mIndicatorTextView.visibility = View.GONE
    }

    override fun isSelected(): Boolean {
        // The label's flag is used as the tab's selected state.
        return tabTV.isSelected
    }

    override fun setSelected(selected: Boolean) {
        // Only the two child views change state. super.setSelected is not called.
        tabTV.isSelected = selected
        tabImage.isSelected = selected
    }

    fun showNotifyNo(number: String) {
        val layoutParams = mIndicatorTextView.layoutParams as RelativeLayout.LayoutParams
        var width = resources.getDimensionPixelSize(R.dimen.tab_notify_dot)
        // An empty string or "0" hides the badge entirely with GONE.
        if (TextUtils.isEmpty(number) || "0" == number) {
            hideNotifyView()
        } else {
            // A positive count shows its digits at tab_notify_dot size. A negative one, such as
            // "-1", shows a smaller dot with no text.
            if (number.toInt() > 0) {
                mIndicatorTextView.text = number
            } else {
                width = resources.getDimensionPixelSize(R.dimen.indicator_small_width)
                mIndicatorTextView.text = ""
            }
            layoutParams.width = width
            layoutParams.height = width
            layoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.view_margin_padding_5)
            mIndicatorTextView.setBackgroundResource(R.drawable.red_dot)
            mIndicatorTextView.visibility = View.VISIBLE
        }
    }

    fun updateNotifyNo(clearFirst: Boolean, clearSecond: Boolean) {
        // The tag must hold an IntArray. Arrays shorter than 2 leave the badge unchanged.
        val counts = tag as IntArray
        if (counts.size < 2) {
            return
        }
        if (clearFirst) {
            // Clears the counter in the tag array in place, so the cleared value persists for
            // later calls.
            counts[0] = 0
        }
        if (clearSecond) {
            counts[1] = 0
        }
        // Shows the sum. For example, [3, 4] with clearFirst becomes [0, 4] and shows "4", while
        // [0, 0] hides the badge.
        showNotifyNo("${counts[0] + counts[1]}")
    }
}
