/*
 * A yes/no style hint dialog. The layout is inflated once into hintView at construction, and the
 * window is sized from the dimension resources. Callers then set the title, message and button
 * texts and attach a ClickListener. Either button runs its listener method and then dismisses the
 * dialog. Until setListener is called, the buttons have no click handling.
 */
package com.velmebex.express.amazon.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.velmebex.express.amazon.R

@SuppressLint("InflateParams")
class CustomerHintDialog(context: Context, theme: Int = R.style.hint_dialog) :
    Dialog(context, theme) {
    val hintView: View

    interface ClickListener {
        fun leftClick()
        fun rightClick()
    }

    init {
        // The view is inflated with a null parent, which is why the InflateParams lint warning is
        // suppressed. The window size is set explicitly below instead.
        hintView = LayoutInflater.from(context).inflate(R.layout.customer_hint, null)
        val window = this.window
        // The window attributes are read, changed and assigned back, so the new width and height
        // take effect.
        val params = window?.attributes
        params?.width = context.resources.getDimension(R.dimen.minwidth).toInt()
        params?.height = context.resources.getDimension(R.dimen.choose_hint_hight).toInt()
        window?.attributes = params
        setContentView(hintView)
    }

    fun setTitle(message: String) {
        hintView.findViewById<TextView>(R.id._title).text = message
        hintView.findViewById<TextView>(R.id._title).visibility = View.VISIBLE
    }

    fun setMessage(message: String) {
        hintView.findViewById<TextView>(R.id.hint_message).text = message
    }

    fun setButtonMessage(leftText: String, rightText: String) {
        hintView.findViewById<TextView>(R.id.btn_left).text = leftText
        hintView.findViewById<TextView>(R.id.btn_right).text = rightText
    }

    fun setListener(click: ClickListener) {
        // The listener runs before dismiss, so the callback still runs while the dialog is
        // showing.
        hintView.findViewById<TextView>(R.id.btn_left).setOnClickListener {
            click.leftClick()
            dismiss()
        }

        hintView.findViewById<TextView>(R.id.btn_right).setOnClickListener {
            click.rightClick()
            dismiss()
        }
    }

    fun hintCancelView() {
        // Only the right button is hidden. The left button keeps its text and any listener already
        // set.
        hintView.findViewById<TextView>(R.id.btn_right).visibility = View.GONE
    }
}
