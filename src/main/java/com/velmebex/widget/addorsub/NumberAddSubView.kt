/*
 * 数量加减控件: a LinearLayout that inflates a minus button, a value display and a plus button, and
 * keeps an integer between minValue and maxValue. Clicks go through handleAddClick or
 * handleSubClick, which check the bound, change the value by one and then notify the optional
 * listener. Assigning value always refreshes the displayed text. XML attributes can set the
 * starting value, the bounds, whether an EditText replaces the text display and the backgrounds.
 */
package com.velmebex.widget.addorsub

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.velmebex.express.amazon.R

/**
 * 数量加减控件
 */
class NumberAddSubView : LinearLayout {

    private lateinit var subButton: Button
    private lateinit var valueText: TextView
    private lateinit var addButton: Button
    /**
     * View.inflate with this as root attaches the layout and returns this control itself, so view
     * is the control.
     */
    lateinit var view: View


    /**
     * Optional; both click handlers skip the callback while it is null.
     */
    private var onButtonClickListener: OnButtonClickListener? = null
    //当前显示的数值
    var value = 1
        set(value) {
            field = value

            valueText.text = "" + value
        }
    //最小值
    var minValue = 0
    //最大值
    var maxValue = 1

    constructor(context: Context) : super(context) {
        initView(context, null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    fun setOnButtonClickListener(listener: OnButtonClickListener) {
        onButtonClickListener = listener
    }

    /*
     * 点击加号的事件处理
     */
    private fun handleAddClick(view: View) {
        //当数值大于等于设置的最大值时，则不再增加
        if (value >= maxValue) {
            return
        }

        // The guard above ensures this raises the value by exactly one, and the listener receives
        // the new number.
        increment()
        onButtonClickListener?.onButtonAddClick(subButton, value)
    }

    /*
     * 点击减号的事件处理
     */
    private fun handleSubClick(view: View) {
        //当数值小于等于设置的最小值时，则不再减少
        if (value <= minValue) {
            return
        }

        decrement()
        onButtonClickListener?.onButtonSubClick(subButton, value)

    }

    /**
     * 值 +1
     */
    fun increment() {
        // The bound is checked again so direct callers cannot pass maxValue either; e.g. value 5
        // with max 5 stays 5.
        if (value < maxValue) {
            value++
        }
        // Assigning through the setter refreshes the text even when the bound blocked the change.
        value = value
    }

    /**
     * 值 -1
     */
    fun decrement() {
        if (value > minValue) {
            value--
        }
        // Same text refresh as in increment, also when minValue blocked the change.
        value = value
    }

    private fun initView(context: Context, set: AttributeSet?) {

        view = View.inflate(context, R.layout.add_sub_number_view, this)

        subButton = view.findViewById<Button>(R.id.btn_sub) as Button
        valueText = view.findViewById<TextView>(R.id.tv_value) as TextView
        addButton = view.findViewById<Button>(R.id.btn_add) as Button

        // Both listeners are set before any attribute is read, so clicks work even without XML
        // attributes.
        subButton.setOnClickListener { this.handleSubClick(it) }
        addButton.setOnClickListener { this.handleAddClick(it) }

        // The single-argument constructor passes null here, so only the defaults apply.
        if (null != set) {
            val array = context.obtainStyledAttributes(set, R.styleable.NumberAddSubView)
            //当前值
            val numberValue = array.getInt(R.styleable.NumberAddSubView_value, 0)
            // Only positive numbers replace a default, so 0 or a negative number in XML leaves the
            // default in place; the starting value is not checked against the bounds.
            if (numberValue > 0) {
                value = numberValue
            }

            //最小值
            val minNumberValue = array.getInt(R.styleable.NumberAddSubView_minValue, 0)
            if (minNumberValue > 0) {
                minValue = minNumberValue
            }

            //最大值
            val maxNumberValue = array.getInt(R.styleable.NumberAddSubView_maxValue, 0)
            if (maxNumberValue > 0) {
                maxValue = maxNumberValue
            }

            //输入模式及是否允许小数
            val inputDecimals = array.getBoolean(R.styleable.NumberAddSubView_input_decimals, false)
            val inputModle = array.getBoolean(R.styleable.NumberAddSubView_input_add, false)

            // input_add shows the EditText and hides the value text; otherwise the opposite.
            view.findViewById<EditText>(R.id.inputNumber).visibility = if(inputModle) View.VISIBLE else View.GONE
            valueText.visibility = if(inputModle) View.GONE else View.VISIBLE
            // input_decimals only matters in input mode, where it adds the decimal flag to the
            // number input type.
            if(inputModle && inputDecimals) {
                view.findViewById<EditText>(R.id.inputNumber).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            if(inputModle && !inputDecimals) {
                view.findViewById<EditText>(R.id.inputNumber).inputType = InputType.TYPE_CLASS_NUMBER
            }


            // Each background is applied only when its attribute supplies a drawable; view is the
            // control itself.
            var drawable = array.getDrawable(R.styleable.NumberAddSubView_number_background)
            if (drawable != null) {
               view.background = drawable!!
            }
            //按钮减的背景
            drawable = array.getDrawable(R.styleable.NumberAddSubView_sub_background)
            if (drawable != null) {
                subButton.background = drawable
            }

            //按钮加的背景
             drawable = array.getDrawable(R.styleable.NumberAddSubView_add_background)
            if (drawable != null) {
                addButton.background = drawable
            }

        }
    }

    /**
     * 按钮点击事件对外的暴露接口
     */
    interface OnButtonClickListener {

        /**
         * value is the number after the change has been applied.
         */
        fun onButtonAddClick(view: View, value: Int)

        fun onButtonSubClick(view: View, value: Int)
    }
}
