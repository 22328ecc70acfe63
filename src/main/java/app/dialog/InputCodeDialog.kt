/*
 * A bottom-anchored keypad dialog that collects a whole amount and reports it to a listener,
 * scaled by 100. Construction does everything: the input view is configured during field
 * initialisation, and init binds listeners, shows the dialog, installs the layout and makes it
 * non-cancelable. Each keystroke is mirrored into the display view. A non-empty completion closes
 * the dialog and calls the listener, while the close icon only cancels, without calling it.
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

/**
 * @Description: 输入代收金的dialog
 */
class InputCodeDialog(context: Activity?, private val dismiss: CodeDismissListener, themeResId: Int = R.style.bootom_dialog) : Dialog(context!!, themeResId) {
    private val view = LayoutInflater.from(context).inflate(R.layout.cod_input_view, null)
    private val inputCod = view.findViewById<InputNumberView>(R.id.codInput)
    private val codDisplay = view.findViewById<TextView>(R.id.codDisplay)
    /**
     * This apply block runs while this field initialises, after inputCod is assigned. It limits
     * entry to 5 digits with no decimal point and sets a 50000 ceiling through CodeValidator.
     */
    private val closeImageView: View = view.findViewById<ImageView>(R.id.closeInputCod).apply {
        inputCod.canInputPoint = false
        inputCod.maxLength = 5
        inputCod.ingerLength = 5
        inputCod.inputValidator = CodeValidator()
    }

    init {
        bindListeners()
        show()
        setContentView(view)
        setCancelable(false)
    }

    fun bindListeners() {
        inputCod.setListener(object : InputNumberView.OnInputListener {
            override fun onCompleteInput(content: String) {
                if (content.isEmpty()) {
                    ToastUtils.widgetToast(context, context.getString(R.string.inputCode).toString())
                    return
                }
                this@InputCodeDialog.dismiss()
                // The listener receives the typed amount times 100, so "250" arrives as 25000.
                dismiss?.onDismiss((content.toInt() * 100))
            }

            override fun onContentChange(content: String) {
                codDisplay.text = content
            }
        })
        closeImageView.setOnClickListener {
            onCloseClick(it) }
    }

    /**
     * The window is resized after super.show() so the dialog spans the screen width at the bottom
     * each time it is shown.
     */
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
        this@InputCodeDialog.cancel()
    }

    internal class CodeValidator : InputNumberView.InputValidator {
        override fun maxValue(): Long {
            return 50000
        }
    }

    /* @Description：COD 输入界面消失后的 监听事件
* */
    fun interface CodeDismissListener {
        /*
        * @param value 输入的金额
    * */
        fun onDismiss(value: Int)
    }
}
