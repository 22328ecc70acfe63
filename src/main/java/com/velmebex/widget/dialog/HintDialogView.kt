/*
 * Inflates a hint layout with a message and one confirm button, and offers chainable setters for
 * them. Both setters return this, so the text and the click handling can be set in one expression.
 */
package com.velmebex.widget.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velmebex.express.amazon.R

class HintDialogView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    /**
     * Here attrs is non-null, unlike the single-argument path, which passes null to initView.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.hint_layout, this, true)
    }

    fun onConfirmClickListener(onClickListener: (View) -> Unit): HintDialogView {
        findViewById<TextView>(R.id.btn_left).run {
            setOnClickListener {
                // The handler receives this HintDialogView rather than the clicked button view.
                onClickListener(this@HintDialogView)
            }
        }

        return this
    }

    fun setViewText(message: String, confirm: String): HintDialogView {
        findViewById<TextView>(R.id.hint_message).text = message
        findViewById<TextView>(R.id.btn_left).text = confirm
        return this
    }
}
