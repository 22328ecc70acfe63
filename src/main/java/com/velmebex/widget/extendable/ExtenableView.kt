/*
 * Expandable text panel: it inflates a layout with a text view (_text) and a tips view (_tips)
 * into itself, then reads the text, two tip labels and a collapsed height from the `extendable`
 * attributes. Clicking the tips view switches the text view's height between that collapsed height
 * and wrap content, using one ConstraintSet. isSelected records whether the panel is expanded.
 * initView runs from init, so resetHeight is set before onFinishInflate reads it.
 */
package com.velmebex.widget.extendable

import android.content.Context
import android.os.Build
import android.text.Html
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import kotlinx.android.synthetic.main.extendable_view.view.*
import kotlin.properties.Delegates.notNull
import com.velmebex.express.amazon.R

@RequiresApi(Build.VERSION_CODES.KITKAT)
class ExtenableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Cloned once from this layout after inflation. Every state change edits this same set and
     * then calls applyTo, so the other child constraints are kept.
     */
    private val constraintSet: ConstraintSet = ConstraintSet()

    private var closeString: String? = null
    private var openString: String? = null

    /**
     * Collapsed height in pixels, 0 when the attribute is absent. The notNull delegate throws if
     * it is read before initView assigns it.
     */
    private var resetHeight: Int by notNull()

    init {
        initView(attrs)
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun initView(attrs: AttributeSet?) {
        val root = LayoutInflater.from(context).inflate(R.layout.extendable_view, this, true)
        // Cloning must follow inflation; cloning earlier would capture no constraints for _text
        // and _tips.
        constraintSet.clone(this)
        context.obtainStyledAttributes(attrs, R.styleable.extendable)?.run {
            try {
                val textView = root._text
                // The attribute is parsed as HTML, so markup in it shows as styled text.
                textView.text = Html.fromHtml(getString(R.styleable.extendable_extendable_text))
                closeString = getString(R.styleable.extendable_extendable_closed_text_tips)
                openString = getString(R.styleable.extendable_extendable_opened_text_tips)
                resetHeight = getDimensionPixelOffset(R.styleable.extendable_extendable_miniHeight, 0)
            } finally {
                // Recycling in finally returns the TypedArray even if one of the reads throws.
                recycle()
            }
        }
        // Toggles between the collapsed (resetHeight) and the fully expanded text
        _tips.setOnClickListener {
            if (isSelected) {
                // The transition is started before applyTo so the height change animates instead
                // of jumping.
                TransitionManager.beginDelayedTransition(this)
                constraintSet.constrainHeight(_text.id, resetHeight)
                _tips.text = closeString
                constraintSet.applyTo(this)
                isSelected = false
            } else {
                TransitionManager.beginDelayedTransition(this)
                constraintSet.constrainHeight(_text.id, ConstraintSet.WRAP_CONTENT)
                _tips.text = openString
                constraintSet.applyTo(this)
                isSelected = true
            }
        }
    }

    /**
     * Forces the collapsed state after inflation, so the first click always expands.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        constraintSet.constrainHeight(_text.id, resetHeight)
        _tips.text = closeString
        constraintSet.applyTo(this)
        isSelected = false
    }
}
