/*
 * Asks the user for one or more comma-separated email addresses and hands the trimmed text to an
 * ExportListener. The constructor inflates the layout, wires the two buttons and shows itself, so
 * creating the dialog is enough to display it. The confirm button checks the input in three steps.
 * It stops at the first failing check with a toast, and only when all pass does it dismiss and
 * call export.
 */
package com.velmebex.express.amazon.history.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.velmebex.express.amazon.R
import extension.clickWithTrigger
import app.ui.toast.ToastUtils
import app.util2.DensityUtils
import app.util2.EmailValidator

class ExportEmailDialog @SuppressLint("InflateParams") constructor(
    context: Activity?,
    private val listener: ExportListener,
    themeResId: Int = R.style.bootom_dialog) : Dialog(context!!, themeResId) {

    /**
     * Declared before the init block so it is already set when init calls the overridden show(),
     * which needs it for dp2px.
     */
    private val activity: Activity = context!!
    private val emailInput: AppCompatEditText
    private val cancelButton: TextView
    private val ensureButton: TextView

    init {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_export_excel_layout, null)
        emailInput = dialogView.findViewById(R.id._input_email)
        cancelButton = dialogView.findViewById(R.id._cancel_export)
        ensureButton = dialogView.findViewById(R.id._ensure_export)
        bindListeners()
        setContentView(dialogView)
        // Back and outside taps don't close the dialog; only the two buttons do.
        setCancelable(false)
        show()
    }

    fun bindListeners() {
        cancelButton.clickWithTrigger { dismiss() }
        ensureButton.clickWithTrigger {
            if (TextUtils.isEmpty(emailInput.text.toString())) {
                ToastUtils.dropToast(activity, R.string.please_input_email_address)
                return@clickWithTrigger
            }
            if (!EmailValidator.isMuiEmail(emailInput.text.toString().trim())) {
                ToastUtils.dropToast(activity, R.string.email_split)
                return@clickWithTrigger
            }
            if (emailInput.text.toString().trim().contains(",")
                && emailInput.text.toString().trim().split(",").size > 10) {
                ToastUtils.dropToast(activity, R.string.max_email_num)
                return@clickWithTrigger
            }
            // Dismissed before the listener runs, so export receives the trimmed text after the
            // dialog is gone.
            dismiss()
            listener.export(emailInput.text.toString().trim())
        }
    }

    interface ExportListener {
        fun export(email: String)
    }

    override fun show() {
        super.show()
        window?.let { window ->
            val attributes = window.attributes?.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = DensityUtils.dp2px(activity, 263f).toInt()
            }
            // Zero decor padding plus reassigning the attributes makes the window exactly
            // wrap-content wide and 263 dp tall, centred.
            window.decorView?.setPadding(0, 0, 0, 0)
            window.attributes = attributes
        }
    }
}
