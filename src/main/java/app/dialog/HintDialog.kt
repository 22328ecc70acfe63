/*
 * A fixed-size confirm dialog with a title, a message and two buttons, all from one layout
 * inflated when the object is created. The init block sizes the window from dimension resources
 * and installs that layout. The setters change texts and visibility on that same view tree. Each
 * button click runs the matching listener method and then dismisses the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.velmebex.express.amazon.R

/**
 * @Description: 空间内弹出dialog
 */
class HintDialog(context: Context, theme: Int = R.style.hint_dialog) : Dialog(context, theme) {
    /**
     * Declared above init, so it is already inflated when init passes it to setContentView.
     */
    val hintView: View = LayoutInflater.from(context).inflate(R.layout.choose_hint, null)
    /**
     * This only hides the right button; a listener set through setListener stays attached to it.
     */
    fun hintCancelView() {
        val btn_right = hintView.findViewById<TextView>(R.id.btn_right)
        btn_right.visibility = View.GONE
    }

    fun setButtonMessage(leftText: String, rightText: String) {
        val btn_left = hintView.findViewById<TextView>(R.id.btn_left)
        btn_left.text = leftText
        val btn_right = hintView.findViewById<TextView>(R.id.btn_right)
        btn_right.text = rightText
    }

    fun setListener(click: ClickListener) {
        val btn_left = hintView.findViewById<TextView>(R.id.btn_left)
        btn_left.setOnClickListener {
            click.leftClick()
            dismiss()
        }
        val btn_right = hintView.findViewById<TextView>(R.id.btn_right)
        btn_right.setOnClickListener {
            click.rightClick()
            dismiss()
        }
    }

    fun setMessage(message: String) {
        val btn_hint = hintView.findViewById<TextView>(R.id.hint_message)
        btn_hint.text = message
    }

    /**
     * Every call makes the title view visible, and nothing in this class hides it again.
     */
    fun setTitle(message: String) {
        val title = hintView.findViewById<TextView>(R.id._title)
        title.text = message
        title.visibility = View.VISIBLE
    }

    interface ClickListener {
        fun leftClick()
        fun rightClick()
    }

    init {
        var lp: WindowManager.LayoutParams? = null
        lp = window?.attributes
        lp?.width = context.resources.getDimension(R.dimen.minwidth).toInt()
        lp?.height = context.resources.getDimension(R.dimen.choose_hint_hight).toInt()
        window?.attributes = lp
        setContentView(hintView)
    }
}
