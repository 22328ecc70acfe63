/*
 * A bottom-anchored keypad dialog for a five-character postal code. It is shown as soon as it is
 * constructed and cannot be cancelled by back press or outside touch. Field initialisation
 * configures the input view, init binds listeners before showing and installing the layout, and
 * each change is echoed into the postal text view. Unlike InputCodeDialog, completion does not
 * close this dialog: it passes itself to the listener, which decides when to dismiss it.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velmebex.widget.input.InputNumberView
import app.ui.toast.ToastUtils
import com.velmebex.express.amazon.R

class PostalInputDialog(context: Activity?, private val dismissListener: PostalDismissListener, themeResId: Int = R.style.bootom_dialog) : Dialog(context!!, themeResId) {
    private val contentView = LayoutInflater.from(context).inflate(R.layout.postal_input_view, null)

    private val inputView: InputNumberView = contentView.findViewById<InputNumberView>(R.id.inputView).also { numberView ->
        numberView.canInputPoint = false
        // A maxLength of 5 matches the length check in onCompleteInput, so a full entry is exactly
        // one acceptable code.
        numberView.maxLength = 5
        //是否是非数字模式
        numberView.notNumber = true
    }
    private val postalView: TextView = contentView.findViewById<TextView>(R.id.postalView)
    private val closeView: View = contentView.findViewById<ImageView>(R.id.closeView)

    init {
        bindListeners()
        show()
        setContentView(contentView)
        setCancelable(false)
    }

    fun bindListeners() {
        inputView.setListener(object : InputNumberView.OnInputListener {
            override fun onCompleteInput(content: String) {
                //当输入的是五位邮编时
                if (content.isNotEmpty() && content.length == 5) {
                    // Only a length of exactly 5 reaches the listener. An entry such as "1234", or
                    // an empty one, shows the hint toast instead, and the dialog stays open.
                    dismissListener?.onDismiss(content, this@PostalInputDialog)
                } else {
                    ToastUtils.widgetToast(context, context.getString(R.string.inputCodeHint).toString())
                }
            }

            override fun onContentChange(content: String) {
                postalView.run { text = content }
            }

        })
        closeView.run { setOnClickListener { onCloseClick(it) } }
    }

    override fun show() {
        super.show()
        val attributes = window?.attributes?.apply {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = attributes
    }

    private fun onCloseClick(view: View) {
        // cancel() closes the dialog without calling dismissListener, so the listener never sees
        // an aborted entry.
        this@PostalInputDialog.cancel()
    }

    fun interface PostalDismissListener {
        /**
         * @param code 输入的邮政编码
         * @param imeDialog 自己
         */
        fun onDismiss(code: String, imeDialog: PostalInputDialog)
    }
}
