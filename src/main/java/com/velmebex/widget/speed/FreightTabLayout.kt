/*
 * A RelativeLayout that inflates a freight tab, fills its labels from XML attributes, and offers a
 * checkbox plus a clickable protocol text. Construction runs initViews from init, which binds the
 * child views, reads the styled attributes, keeps the protocol text and color, and hides empty
 * labels. setClickText and setClickTextAndEvent later turn that stored text into a span whose
 * click runs a callback. Each checkbox listener setter replaces the one set before it.
 */
package com.velmebex.widget.speed

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.velmebex.express.amazon.R

/**
 * 速运 -- 运费
 */
class FreightTabLayout(context: Context, private val attributes: AttributeSet?, defStyleAttr: Int) :
        RelativeLayout(context, attributes, defStyleAttr) {

    lateinit var mTvTop: TextView
    lateinit var mTvTopRight: TextView
    lateinit var mTvInfoOne: TextView
    lateinit var mTvInfoTwo: TextView
    lateinit var mTvInfoThree: TextView
    lateinit var mTvRight: TextView
    lateinit var mCheckBox: CheckBox
    /**
     * Zero means the color attribute was absent; the span then keeps the paint's default link
     * color.
     */
    private var mProtocolColor: Int = 0
    private var topDetailBackVisible = false
    private var protocolFullText: String = ""
    private var protocolChildText: String = ""

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * attributes is a primary-constructor property, so it is already assigned when this block
     * calls initViews.
     */
    init {
        initViews()
    }

    // 文本为空的子 TextView 隐藏，其余显示
    fun updateTextVisibility() {
        // Only direct children are checked. CheckBox is a TextView subclass, so it is excluded to
        // keep a checkbox with no label visible.
        for (i in 0 until childCount) {
            getChildAt(i).let {
                if (it is TextView && it !is CheckBox) {
                    if (it.text.isEmpty()) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_freight_tab, this, true)
        mTvTop = findViewById(R.id.v_layout_freight_tab_tv1)
        mTvTopRight = findViewById(R.id.v_layout_freight_tab_tv1_detail)
        mTvInfoOne = findViewById(R.id.v_layout_freight_tab_tv2)
        mTvInfoTwo = findViewById(R.id.v_layout_freight_tab_tv3)
        mTvInfoThree = findViewById(R.id.v_layout_freight_tab_tv4)
        mTvRight = findViewById(R.id.v_layout_freight_tab_tv5)
        mCheckBox = findViewById(R.id.v_layout_freight_tab_check)

        // With the one-argument constructor attributes is null, every getString returns null, and
        // every label falls back to an empty string.
        val array = context.obtainStyledAttributes(attributes, R.styleable.FreightTabLayout)

        array?.also {
            mTvTop.text = it.getString(R.styleable.FreightTabLayout_fa_text_top) ?: ""
            if (it.getBoolean(R.styleable.FreightTabLayout_fa_text_top_style_is_bold, false)) {
                mTvTop.typeface = Typeface.DEFAULT_BOLD
            }
            mTvTopRight.text = it.getString(R.styleable.FreightTabLayout_fa_text_top_detail) ?: ""
            topDetailBackVisible =
                    it.getBoolean(R.styleable.FreightTabLayout_fa_text_top_detail_back_visible, false)

            mTvInfoOne.text = it.getString(R.styleable.FreightTabLayout_fa_text_info_one) ?: ""
            mTvInfoTwo.text = it.getString(R.styleable.FreightTabLayout_fa_text_info_two) ?: ""
            mTvInfoThree.text = it.getString(R.styleable.FreightTabLayout_fa_text_info_three) ?: ""
            mTvRight.text = it.getString(R.styleable.FreightTabLayout_fa_text_info_right) ?: ""
            mProtocolColor =
                    it.getColor(R.styleable.FreightTabLayout_fa_protocol_child_text_color, 0)
            protocolFullText = it.getString(R.styleable.FreightTabLayout_fa_protocol_full_text) ?: ""
            protocolChildText = it.getString(R.styleable.FreightTabLayout_fa_protocol_child_text) ?: ""
            // Labels left empty by the attributes end up GONE; for example, omitting
            // fa_text_info_two hides mTvInfoTwo.
            updateTextVisibility()
        }
        // The TypedArray is recycled only after every value has been copied into fields.
        array.recycle()

        // Runs after the attributes are read, because topDetailBackVisible is only set inside that
        // block.
        if (topDetailBackVisible) {
            mTvTopRight.background = resources.getDrawable(R.drawable.bg_speed_top_right)
            mTvTopRight.setTextColor(Color.WHITE)
        } else {
            mTvTopRight.background = null
            mTvTopRight.setTextColor(Color.BLACK)
        }
    }

    fun isChecked(): Boolean {
        return mCheckBox.isChecked
    }

    fun setCheck(isCheck: Boolean) {
        mCheckBox.isChecked = isCheck
    }

    /**
     * 生成一段可点击的text，文本取自布局属性
     */
    fun setClickText(tv: TextView) {
        setClickTextAndEvent(tv, protocolFullText, protocolChildText, null)
    }

    fun setClickTextAndEvent(
            tv: TextView,
            fullStr: String,
            childStr: String,
            callback: (() -> Unit)?
    ) {
        // The span covers the first match of childStr. For full text "Agree to the terms" and
        // child "terms", indexOf gives 13 and the span is 13 to 18. If childStr does not occur,
        // indexOf gives -1 and setSpan throws.
        val spanStr = SpannableString(fullStr)
        spanStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // With a null callback the span is still styled but a click does nothing.
                callback?.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The stored color is applied only when set. The underline is removed in every
                // case.
                if (mProtocolColor != 0) {
                    ds.color = mProtocolColor
                }
                ds.isUnderlineText = false
            }
        }, fullStr.indexOf(childStr), fullStr.indexOf(childStr) + childStr.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        tv.text = spanStr
        // A white highlight hides the tint that would otherwise show behind the pressed span.
        tv.highlightColor = Color.WHITE
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv.movementMethod = LinkMovementMethod.getInstance()
        // Re-runs the visibility pass so tv is shown now that it has text, if it is a direct
        // child.
        updateTextVisibility()
    }

    fun setClickTextAndEvent(tv: TextView, callback: () -> Unit) {
        setClickTextAndEvent(tv, protocolFullText, protocolChildText, callback)
    }

    /**
     * buttonView.isPressed is passed along so the listener can tell a touch from a change made
     * through setCheck.
     */
    fun setOnCheckedAndPressedListener(listener: (Boolean, Boolean) -> Unit) {
        mCheckBox.setOnCheckedChangeListener(CheckedPressedListener(listener))
    }

    fun setOnCheckedListener(listener: (Boolean) -> Unit) {
        mCheckBox.setOnCheckedChangeListener(CheckedListener(listener))
    }

    fun setRightText(right: String?) {
        // An empty or null string hides the right label instead of leaving blank space.
        mTvRight.visibility = if (right.isNullOrEmpty()) View.GONE else View.VISIBLE
        mTvRight.text = right
    }

    private class CheckedPressedListener(private val listener: (Boolean, Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            listener.invoke(isChecked, buttonView.isPressed)
        }
    }

    private class CheckedListener(private val listener: (Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            listener.invoke(isChecked)
        }
    }
}
