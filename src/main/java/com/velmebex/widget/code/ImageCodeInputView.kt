/*
 * Provides an image verification-code input made of a text field, a Fresco image holding the code,
 * and a refresh label. Both constructors inflate the layout, bind the views and apply the optional
 * inputHint attribute to the field. When inflated from XML, onFinishInflate gives the image a
 * controller that retries loading on tap. showCodeView and showGetterView toggle which of the
 * image or the refresh label is visible.
 */
package com.velmebex.widget.code

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.velmebex.express.amazon.R

class ImageCodeInputView : LinearLayout {
    lateinit var mCodeInputEditView: EditText
    lateinit var mVerifyCodeView: SimpleDraweeView
    lateinit var mVerifyCodeRefreshView: TextView

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    @SuppressLint("Recycle")
    fun init(context: Context, attrs: AttributeSet? = null) {
        LayoutInflater.from(context)
            .inflate(R.layout.image_code_input_layout, this, true)
        mCodeInputEditView = findViewById(R.id.codeInputEditView)
        mVerifyCodeRefreshView = findViewById(R.id.verifyCodeRefreshView)
        mVerifyCodeView = findViewById(R.id.verifyCodeView)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CodeInputView)
        // The finally block recycles the TypedArray even if reading the hint throws.
        try {
            val inputHint = typedArray.getString(R.styleable.CodeInputView_inputHint)
            mCodeInputEditView.hint = inputHint
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Runs only when this view is inflated from XML, so an instance built in code keeps its image
     * without tap-to-retry. Passing the old controller lets Fresco reuse it where possible.
     */
    override fun onFinishInflate() {
        // Tapping the code image retries loading it
        val controller: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder()
            .setOldController(findViewById<SimpleDraweeView>(R.id.verifyCodeView).controller)
            .setTapToRetryEnabled(true)
            .build()
        findViewById<SimpleDraweeView>(R.id.verifyCodeView).controller = controller
        super.onFinishInflate()
    }

    /**
     * Each method shows exactly one of the two views and sets the other to GONE, so they never
     * appear together.
     */
    fun showCodeView() {
        findViewById<TextView>(R.id.verifyCodeRefreshView).visibility = View.GONE
        findViewById<SimpleDraweeView>(R.id.verifyCodeView).visibility = View.VISIBLE
    }

    fun showGetterView() {
        findViewById<TextView>(R.id.verifyCodeRefreshView).visibility = View.VISIBLE
        findViewById<SimpleDraweeView>(R.id.verifyCodeView).visibility = View.GONE
    }
}
