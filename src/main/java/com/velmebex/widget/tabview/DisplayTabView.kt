/*
 * Builds a composite row by inflating display_tabview into this LinearLayout and styling its name
 * label, middle label and right icon from the TabView XML attributes. The init block calls
 * initView, which finds the three children, reads each attribute with a resource fallback, pushes
 * the values onto the children and recycles the TypedArray. The children, not the private fields,
 * display the values, so changing a field later has no effect on screen.
 */
package com.velmebex.widget.tabview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velmebex.express.amazon.R

class DisplayTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var tvName: TextView
    lateinit var tvMiddle: TextView
    lateinit var ivRight: ImageView
    /**
     * These are declared above the init block, so their initializers run first; moved below it,
     * they would reset the values initView assigns.
     */
    private var nameText: String? = null
    private var middleText: String? = null
    private var nameTextColor: Int = 0
    private var middleTextColor: Int = 0
    private var nameTextSize: Float = 0f
    private var middleTextSize: Float = 0f
    private var rightImageVisible: Boolean = false
    private var tabRightImage: Int = 0

    init {
        initView(context, attrs, defStyleAttr)
        // This runs after initView has already copied the attribute text into tvName and tvMiddle,
        // so clearing these fields leaves the displayed text unchanged.
        nameText = ""
        middleText = ""
    }

    open fun initView(context: Context, attrs: AttributeSet?, style: Int) {
        LayoutInflater.from(context).inflate(R.layout.display_tabview, this, true)
        tvName = findViewById<View>(R.id.tv_name) as TextView
        tvMiddle = findViewById<View>(R.id.tv_middle) as TextView
        ivRight = findViewById<View>(R.id.right_icon) as ImageView

        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.TabView)
        typeArray?.let {
            nameText = it.getString(R.styleable.TabView_nameText)
            middleText = it.getString(R.styleable.TabView_middleText)
            nameTextColor = it.getColor(R.styleable.TabView_nameTextColor,
                    resources.getColor(R.color.color_3130))
            middleTextColor = it.getColor(R.styleable.TabView_middleTextColor,
                    resources.getColor(R.color.color_666))
            // The size arrives already converted to whole pixels, e.g. 14sp at a scaled density of
            // 2 reads as 28, and COMPLEX_UNIT_PX keeps it at 28px instead of scaling it as sp
            // again.
            nameTextSize = it.getDimensionPixelSize(R.styleable.TabView_nameTextSize,
                    resources.getDimensionPixelSize(R.dimen.tabview_textsize)).toFloat()
            middleTextSize = it.getDimensionPixelSize(R.styleable.TabView_middleTextSize,
                    resources.getDimensionPixelSize(R.dimen.tabview_textsize)).toFloat()
            rightImageVisible = it.getBoolean(R.styleable.TabView_rightImageVisible, false)
            tabRightImage = it.getResourceId(R.styleable.TabView_tabRightImage, R.drawable.right)

            tvName.setTextColor(nameTextColor)
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize)
            tvName.text = nameText

            tvMiddle.setTextColor(middleTextColor)
            tvMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize)
            tvMiddle.text = middleText

            ivRight.setImageDrawable(resources.getDrawable(tabRightImage))
            // GONE, not INVISIBLE, so a hidden icon takes no space in the row.
            ivRight.visibility = if (rightImageVisible) View.VISIBLE else View.GONE

            var nameDrawable = it.getDrawable(R.styleable.TabView_nameIcon)
            if (null != nameDrawable){
                tvName.setCompoundDrawablesWithIntrinsicBounds(nameDrawable, null, null, null)
                tvName.compoundDrawablePadding = resources.getDimension(R.dimen.view_margin_padding_10).toInt()
            }

            // The array is recycled last, after every read; it must not be read once recycled.
            it.recycle()
        }

    }
}
