/*
 * Builds a custom exit-confirmation view for an Anko alert: the left button closes the dialog, and
 * the right button finishes the hosting activity.
 */
package com.velmebex.express.amazon.order

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.velmebex.express.amazon.R
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder

class ExitConfirmAlertBuilder(
    private val fragment: PreViewFragment,
    private val alertDialog: Ref.ObjectRef<Dialog>
) : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        val removeView =
            View.inflate(fragment.context, R.layout.dialog_pre_view_tip, null)
        removeView.findViewById<TextView>(R.id.sure_tips).text =
            fragment.context?.getString(R.string.sure_exit_current_page)
        removeView.findViewById<TextView>(R.id.btn_left).setOnClickListener {
            // The dialog reference is read at click time, so the caller can store the shown dialog
            // after building; an unset reference makes this a no-op.
            alertDialog.element?.dismiss()
        }
        removeView.findViewById<TextView>(R.id.btn_right).setOnClickListener {
            fragment._mActivity.finish()
        }
        alertBuilder.customView = removeView
    }
}
