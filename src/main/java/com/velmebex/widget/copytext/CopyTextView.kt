/*
 * Builds a compound view that inflates a text label and a copy icon into itself and styles them
 * from XML attributes. Construction runs initView, which fills the three lateinit child
 * references, so the text property and setCopyCallback work only after the constructor has
 * finished. Clicks on the icon's container go to a caller-supplied block through
 * CopyClickListener, and the view itself does no copying.
 */
package com.velmebex.widget.copytext

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmebex.express.amazon.R

class CopyTextView @JvmOverloads constructor(
    context: Context,
    private val attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributes, defStyleAttr) {

    lateinit var mMainText: TextView
    lateinit var mImageView: ImageView
    lateinit var mImageViewLayout: RelativeLayout

    /**
     * Reads and writes straight through to the label without keeping its own copy of the string,
     * so assigning it after construction replaces the XML mainText value.
     */
    var text: String
        get() {
            return mMainText.text.toString()
        }
        set(value) {
            mMainText.text = value
        }

    init {
        initView()
    }


    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_copy_text, this, true)

        mMainText = findViewById(R.id.layout_copy_text_main)
        mImageView = findViewById(R.id.layout_copy_text_img)
        mImageViewLayout = findViewById(R.id.layout_copy_text_img_layout)

        // Attributes missing from the XML fall back to empty text, the mid_text dimension as a
        // pixel size, color_000, and -1 as the image id.
        val array = context.obtainStyledAttributes(attributes, R.styleable.velmeBexCopyText)

        mMainText.text = array.getString(R.styleable.velmeBexCopyText_mainText) ?: ""
        mMainText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            array.getDimensionPixelSize(
                R.styleable.velmeBexCopyText_mainTextSize,
                resources.getDimensionPixelSize(R.dimen.mid_text)
            ).toFloat()
        )
        mMainText.setTextColor(
            array.getColor(
                R.styleable.velmeBexCopyText_mainTextColor,
                resources.getColor(R.color.color_000)
            )
        )

        mImageView.setImageResource(
            array.getResourceId(R.styleable.velmeBexCopyText_copyImage, -1)
        )

        array.recycle()

    }

    fun setCopyCallback(block: () -> Unit) {
        mImageViewLayout.setOnClickListener(CopyClickListener(block))
    }

    class CopyClickListener(val block: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            block.invoke()
        }
    }
}
