/*
 * Builds the app_tabview row of a name label, a middle label, a right icon and a mustFill marker,
 * styled from the TabView attributes, with a white background by default. The init block calls
 * initView, which inflates the layout into this view and finds the four children. It then reads
 * and applies every attribute inside an apply block on the TypedArray and recycles the array once
 * the block returns.
 */
package com.velmebex.widget.tabview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velmebex.express.amazon.R

class MsgTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var tvName: TextView
    lateinit var tvMiddle: TextView
    lateinit var mustFill: TextView
    lateinit var ivRight: ImageView
    /**
     * Initialized before the init block runs, so initView's assignments are not overwritten;
     * getString then replaces the empty value with null when the attribute is absent.
     */
    private var nameText: String? = ""
    private var middleText: String? = ""
    private var nameTextColor: Int = 0
    private var middleTextColor: Int = 0
    private var nameTextSize: Float = 0f
    private var middleTextSize: Float = 0f
    private var rightImageVisible: Boolean = false
    private var tabRightImage: Int = 0

    init {
        initView(context, attrs, defStyleAttr)
    }

    open fun initView(context: Context, attrs: AttributeSet?, style: Int) {
        LayoutInflater.from(context).inflate(R.layout.app_tabview, this, true)
        tvName = findViewById<View>(R.id.tv_name) as TextView
        tvMiddle = findViewById<View>(R.id.tv_middle) as TextView
        ivRight = findViewById<View>(R.id.right_icon) as ImageView
        mustFill = findViewById<View>(R.id._must_fill) as TextView

        // Inside apply the receiver is the TypedArray, which has its own resources property, so
        // the view's resources are named through this@MsgTabView; apply returns the array, so
        // recycle runs only after all reads.
        context.obtainStyledAttributes(attrs, R.styleable.TabView).apply {
            nameText = getString(R.styleable.TabView_nameText)
            middleText = getString(R.styleable.TabView_middleText)
            nameTextColor = getColor(R.styleable.TabView_nameTextColor, this@MsgTabView.resources.getColor(R.color.color_3130))
            middleTextColor = getColor(R.styleable.TabView_middleTextColor, this@MsgTabView.resources.getColor(R.color.color_666))
            nameTextSize = getDimensionPixelSize(R.styleable.TabView_nameTextSize, this@MsgTabView.resources.getDimensionPixelSize(R.dimen.tabview_textsize)).toFloat()
            middleTextSize = getDimensionPixelSize(R.styleable.TabView_middleTextSize, this@MsgTabView.resources.getDimensionPixelSize(R.dimen.tabview_textsize)).toFloat()
            rightImageVisible = getBoolean(R.styleable.TabView_rightImageVisible, false)
            // mustFillVisible defaults to false, so the marker is GONE and takes no space unless
            // the XML sets it true.
            mustFill.visibility =
                if (getBoolean(R.styleable.TabView_mustFillVisible, false)) View.VISIBLE else View.GONE
            tabRightImage = getResourceId(R.styleable.TabView_tabRightImage, R.drawable.right)

            tvName.setTextColor(nameTextColor)
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize)
            tvName.text = nameText
            tvMiddle.setTextColor(middleTextColor)
            tvMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize)
            tvMiddle.text = middleText
            ivRight.setImageDrawable(this@MsgTabView.resources.getDrawable(tabRightImage))
            ivRight.visibility = if (rightImageVisible) View.VISIBLE else View.GONE
            // This is the TypedArray's getDrawable, which returns null when nameIcon is unset, so
            // then no compound drawable or padding is applied.
            var nameDrawable = getDrawable(R.styleable.TabView_nameIcon)
            if (null != nameDrawable) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(nameDrawable, null, null, null)
                tvName.compoundDrawablePadding =
                    this@MsgTabView.resources.getDimension(R.dimen.view_margin_padding_10).toInt()
            }
            // haveBackground defaults to true, so unless it is set false, white replaces any
            // background the LinearLayout constructor took from the XML; setBackgroundColor
            // resolves to the view because TypedArray has no such method.
            if (getBoolean(R.styleable.TabView_haveBackground, true)) {
                setBackgroundColor(Color.WHITE)
            }
        }.recycle()
    }

}
