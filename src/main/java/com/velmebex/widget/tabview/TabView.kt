/*
 * Builds the same app_tabview row as MsgTabView, reading the same TabView attributes with the same
 * fallbacks, but through let on the TypedArray instead of apply. The init block calls initView,
 * which inflates the layout into this view and finds the name, middle, icon and mustFill children.
 * It applies each attribute to them, sets a white background unless haveBackground is false, and
 * recycles the array at the end of the block.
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

class TabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var tvName: TextView
    lateinit var tvMiddle: TextView
    lateinit var mustFill: TextView
    lateinit var ivRight: ImageView
    /**
     * Initializers run before the init block, so the values initView assigns survive.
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

        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.TabView)
        // With let the array is named it, so the bare resources and setBackgroundColor calls in
        // this block bind to the view itself.
        typeArray?.let {
            // getString returns null for an absent attribute, which replaces the empty initial
            // value; a TextView shows null text as empty.
            nameText = it.getString(R.styleable.TabView_nameText)
            middleText = it.getString(R.styleable.TabView_middleText)
            nameTextColor = it.getColor(R.styleable.TabView_nameTextColor, resources.getColor(R.color.color_3130))
            middleTextColor = it.getColor(R.styleable.TabView_middleTextColor, resources.getColor(R.color.color_666))
            nameTextSize = it.getDimensionPixelSize(R.styleable.TabView_nameTextSize, resources.getDimensionPixelSize(R.dimen.tabview_textsize)).toFloat()
            middleTextSize = it.getDimensionPixelSize(R.styleable.TabView_middleTextSize, resources.getDimensionPixelSize(R.dimen.tabview_textsize)).toFloat()
            rightImageVisible = it.getBoolean(R.styleable.TabView_rightImageVisible, false)
            mustFill.visibility = if (it.getBoolean(R.styleable.TabView_mustFillVisible, false)) View.VISIBLE else View.GONE
            tabRightImage = it.getResourceId(R.styleable.TabView_tabRightImage, R.drawable.right)

            tvName.setTextColor(nameTextColor)
            // Sizes are whole pixels from getDimensionPixelSize, so COMPLEX_UNIT_PX stops a second
            // sp scaling, e.g. 14sp at scaled density 2 is read as 28 and drawn at 28px.
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize)
            tvName.text = nameText

            tvMiddle.setTextColor(middleTextColor)
            tvMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize)
            tvMiddle.text = middleText

            ivRight.setImageDrawable(resources.getDrawable(tabRightImage))
            ivRight.visibility = if (rightImageVisible) View.VISIBLE else View.GONE

            var nameDrawable = it.getDrawable(R.styleable.TabView_nameIcon)
            if (null != nameDrawable){
                tvName.setCompoundDrawablesWithIntrinsicBounds(nameDrawable, null, null, null)
                // This padding separates the name icon from its text; toInt truncates the float
                // from getDimension.
                tvName.compoundDrawablePadding = resources.getDimension(R.dimen.view_margin_padding_10).toInt()
            }
            if (it.getBoolean(R.styleable.TabView_haveBackground, true)){
                setBackgroundColor(Color.WHITE)
            }
            // Recycled only after the last read, including haveBackground above.
            it.recycle()
        }

    }
}
