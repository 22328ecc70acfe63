/*
 * Implements an on-screen keypad that builds a numeric or free-text string in the shared buffer
 * inputString, one key press at a time. Every key press goes through canInput to check the length
 * and decimal limits, then checks the value against inputValidator.maxValue, then reports the
 * whole buffer through OnInputListener.onContentChange. The OK key reports the final text only
 * when the validator accepts it. Callers should set notNumber, the length fields and the validator
 * before the user starts typing, because each handler reads them on every press.
 */
package com.velmebex.widget.input

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.toast.ToastUtils
import com.velmebex.express.amazon.R

/**
 * 自定义输入数字的键盘控件
 */
class InputNumberView : ConstraintLayout  {
    /**
     * onContentChange receives the whole buffer after each change. onCompleteInput is called only
     * from onOkClick, after checkValidate returns true.
     */
    interface OnInputListener {
        fun onContentChange(content: String)
        fun onCompleteInput(input: String)
    }

    /**
     * The default checkValidate accepts every string. The digit and point handlers read maxValue
     * as the upper limit whenever notNumber is false.
     */
    interface InputValidator {
        fun checkValidate(input: String): Boolean {
            return true
        }

        fun maxValue(): Long
    }

    private var listener: OnInputListener? = null

    //不是数字输入框(字母加数字或者是字符)
    var notNumber: Boolean = false

    /**
     * Kept after inflation so that the canInputPoint setter can enable or disable the point key.
     */
    private var pointView: TextView? = null

    //是否长按了删除按钮
    var longPressing = false

    // 是否可以输入小数点
    var canInputPoint = true
        set(value) {
            field = value
            // Before init runs, pointView is null and only the flag is stored. onPointClick still
            // checks the flag either way.
            pointView?.isEnabled = value
        }

    //输入的字符串
    val inputString = StringBuilder()

    //整数部分最大长度
    var ingerLength = 100

    //小数部分最大长度
    var pointLength = 100

    //最大长度
    var maxLength = 200

    /**
     * Read on every key press, so a new validator applies from the next press onwards.
     */
    var inputValidator: InputValidator = DefaultValidators.defaultValidator

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Because attachToRoot is true, the inflated keys become children of this layout.
        val view =
            LayoutInflater.from(context).inflate(R.layout.number_input, this, true)

        pointView = view.findViewById(R.id.pointInput)

        view.findViewById<TextView>(R.id.numberZero).setOnClickListener { onNumberZeroClick(it) }

        view.findViewById<TextView>(R.id.numberOne).setOnClickListener { onNumberOneClick(it) }

        view.findViewById<TextView>(R.id.numberTWo).setOnClickListener { onNumberTwoClick(it) }

        view.findViewById<TextView>(R.id.numberThree).setOnClickListener { onNumberThreeClick(it) }

        view.findViewById<TextView>(R.id.numberFour).setOnClickListener { onNumberFourClick(it) }

        view.findViewById<TextView>(R.id.numberFive).setOnClickListener { onNumberFiveClick(it) }

        view.findViewById<TextView>(R.id.numberSix).setOnClickListener { onNumberSixClick(it) }

        view.findViewById<TextView>(R.id.numberSeven).setOnClickListener { onNumberSevenClick(it) }

        view.findViewById<TextView>(R.id.numberEight).setOnClickListener { onNumberEightClick(it) }

        view.findViewById<TextView>(R.id.numberNine).setOnClickListener { onNumberNineClick(it) }

        view.findViewById<TextView>(R.id.pointInput).setOnClickListener { onPointClick(it) }

        view.findViewById<ImageView>(R.id.deleteInput).setOnClickListener { onDeleteClick(it) }

        view.findViewById<TextView>(R.id.inputOk).setOnClickListener { onOkClick(it) }

        // Long press is wired separately from the normal click on the same delete key.
        view.findViewById<ImageView>(R.id.deleteInput).setOnLongClickListener {
            onDeleteLongClick(view, it)
        }
    }

    fun setListener(listener: OnInputListener) {
        this.listener = listener
    }

    /**
     * 删除按钮
     */
    fun onDeleteClick(view: View) {
        //没有输入的字符串，不执行删除
        if (inputString.isNotEmpty()) {
            // Removes only the last character. The listener hears about it only when something was
            // actually removed.
            inputString.deleteCharAt(inputString.length - 1)
            listener?.onContentChange(inputString.toString())
        }
    }

    /**
     *
     * 完成按钮
     */
    fun onOkClick(view: View) {

        //校验输入内容
        if (!inputValidator.checkValidate(inputString.toString()))
            // If validation fails, nothing is reported and the buffer is left unchanged.
            return

        listener?.onCompleteInput(inputString.toString())

    }

    //删除长按事件
    fun onDeleteLongClick(view: View, longClickView: View): Boolean {

        longPressing = true

        // Deletes from the end and reports each shorter string, stopping when the key is no longer
        // pressed or the buffer is empty.
        while (view.findViewById<ImageView>(R.id.deleteInput).isPressed
            && inputString.isNotEmpty()
        ) {

            inputString.deleteCharAt(inputString.length - 1)

            listener?.onContentChange(inputString.toString())
        }

         inputString.length

        // Returning true marks the long click as handled.
        return true
    }

    /**
     * Each digit handler follows the same steps: canInput, append, clamp to maxValue unless
     * notNumber is set, then notify.
     */
    fun onNumberTwoClick(view: View) {

        if (canInput()) {
            inputString.append("2")

            // The buffer is parsed as a whole. For example, with maxValue 500, the buffer "50"
            // plus "1" gives 501, which is above 500, so the buffer becomes "500".
            if (!notNumber && inputString.toString().toDouble() > inputValidator.maxValue()) {
                inputString.clear()
                inputString.append(inputValidator.maxValue().toString())
            }

            listener?.onContentChange(inputString.toString())
        }
    }

    fun onNumberThreeClick(view: View) {
        if (canInput()) {
            inputString.append("3")

            if (!notNumber && inputString.toString().toDouble() > inputValidator.maxValue()) {
                inputString.clear()
                inputString.append(inputValidator.maxValue().toString())
            }
            listener?.onContentChange(inputString.toString())
        }

    }

    fun onNumberFourClick(view: View) {
        if (canInput()) {
            inputString.append("4")

            if (!notNumber && inputString.toString().toDouble() > inputValidator.maxValue()) {
                inputString.clear()
                inputString.append(inputValidator.maxValue().toString())
            }
            listener?.onContentChange(inputString.toString())
        }

    }

    fun onNumberFiveClick(view: View) {
        if (canInput()) {
            inputString.append("5")

            if (!notNumber && inputString.toString().toDouble() > inputValidator.maxValue()) {
                inputString.clear()
                inputString.append(inputValidator.maxValue().toString())
            }

            listener?.onContentChange(inputString.toString())
        }

    }

    fun onNumberSixClick(view: View) {
        if (canInput()) {
            inputString.append("6")

            if (!notNumber && inputString.toString().toDouble() > inputValidator.maxValue()) {
                inputString.clear()
                inputString.append(inputValidator.maxValue().toString())
            }

            listener?.onContentChange(inputString.toString())
        }

    }

    fun onNumberSevenClick(view: View) {
        if (canInput()) {
            inputString.append("7")

            if (!notNumber && inputString.toString().toDouble() > inputValidator.maxValue()) {
                inputString.clear()
                inputString.append(inputValidator.maxValue().toString())
            }

            listener?.onContentChange(inputString.toString())
        }

    }

    fun onNumberEightClick(view: View) {
        if (canInput()) {
            inputString.append("8")
            if (!notNumber && inputString.toString().toDouble() > inputValidator.maxValue()) {
                inputString.clear()
                inputString.append(inputValidator.maxValue().toString())
            }
            listener?.onContentChange(inputString.toString())
        }

    }

    fun onNumberNineClick(view: View) {
        if (canInput()) {
            inputString.append("9")
            if (!notNumber && inputString.toString().toDouble() > inputValidator.maxValue()) {
                inputString.clear()
                inputString.append(inputValidator.maxValue().toString())
            }
            listener?.onContentChange(inputString.toString())
        }

    }

    /**
     * 是否可以输入数字
     * isPoint是否输入一个小数点占位
     */
    private fun canInput(isPoint: Boolean = false): Boolean {

        //长度限制
        if (inputString.length >= maxLength) {
            // The total length is checked first, so maxLength applies even to text with a decimal
            // point.
            ToastUtils.widgetToast(
                context,
                context.getString(R.string.inputLengthLimit)
            )
            return false
        }

        //如果小数部分为0位，不能输入小数点
        if (pointLength == 0 && isPoint) {
            // A pointLength of 0 blocks only the point key. Digits are still allowed.
            ToastUtils.widgetToast(
                context,
                context.getString(R.string.please_input_interger)
            )
            return false
        }

        //已经输入了小数点，限制小数部分长度
        if (inputString.contains(".")) {
            // pointIndex is the position just after the point.
            val pointIndex = inputString.indexOf(".") + 1
            // For "3.14", pointIndex is 2 and the fraction length is 4 - 2 = 2. With pointLength
            // 2, no further digits are accepted.
            val pointLength = inputString.length - pointIndex
            if (pointLength >= this.pointLength) {
                ToastUtils.widgetToast(
                    context,
                    context.getString(R.string.pointLimit)
                )
                return false
            }
        } else {
            //整数位长度限制
            if (!isPoint && inputString.length >= ingerLength) {
                // This branch runs only while there is no point. A point press passes it, so "123"
                // with ingerLength 3 can still take ".".
                if (ingerLength == 2) {
                    // An ingerLength of exactly 2 shows its own message. Any other limit shows the
                    // general length message.
                    ToastUtils.widgetToast(
                        context,
                        context.getString(R.string.integerLimit)
                    )
                } else {
                    ToastUtils.widgetToast(
                        context,
                        context.getString(R.string.inputLengthLimit)
                    )
                }
                return false
            }
        }

        // A lone leading "0" is removed before a digit is appended. For example, "0" then "5"
        // gives "5", and "0" then "0" stays "0". A point keeps the zero, giving "0.".
        if (!notNumber && inputString.toString() == "0" && !isPoint) {
            //如果上一个字符是0 删除掉
            inputString.deleteCharAt(0)
        }

        // Reaching here means the key may be appended. The caller does the append and the
        // clamping.
        return true
    }

    //点击了0
    fun onNumberZeroClick(view: View) {

        // The zero key goes through the same canInput, append, clamp and notify steps as the other
        // digits.
        if (canInput()) {
            inputString.append("0")

            if (!notNumber && inputString.toString().toDouble() > inputValidator.maxValue()) {
                inputString.clear()
                inputString.append(inputValidator.maxValue().toString())
            }

            listener?.onContentChange(inputString.toString())
        }


    }

    fun onNumberOneClick(view: View) {
        if (canInput()) {
            inputString.append("1")

            if (!notNumber && inputString.toString().toDouble() > inputValidator.maxValue()) {
                inputString.clear()
                inputString.append(inputValidator.maxValue().toString())
            }

            listener?.onContentChange(inputString.toString())
        }

    }

    /**
     * 点击了小数点
     */
    fun onPointClick(view: View) {

        // An empty buffer blocks the point, so the text can never start with ".". When
        // canInputPoint is false, presses are ignored without a message.
        if (canInputPoint && inputString.isNotEmpty()) {

            //已经有.直接不要执行
            if (inputString.contains(".")) {
                // Only one point is allowed. A second press does nothing and shows no message.
                return
            }

            if (canInput(isPoint = true)) {

                //输入大小限制
                if (!notNumber && inputString.toString().toDouble() >= inputValidator.maxValue()) {
                    inputString.clear()
                    inputString.append(inputValidator.maxValue().toString())
                } else {
                    inputString.append(".")
                }
                listener?.onContentChange(inputString.toString())
            }
        }
    }

    /**
     * 把已经输入的字符串设置进来
     */
    fun setInputText(alreadyInput: String) {
        // Replaces the buffer directly, with no length or maxValue checks and no listener call.
        inputString.clear()
        inputString.append(alreadyInput)
    }
}
