/*
 * Fills an Anko alert builder with a non-cancelable skip confirmation dialog for IdCardFragment
 * and wires its two buttons to the cancel and confirm listeners.
 */
package com.velmebex.identity.certification

import com.velmebex.express.amazon.R
import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class IdCardSkipAlertBuilder(
    private val fragment: IdCardFragment
): ((AlertBuilder<DialogInterface>) -> Unit) {
    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.title = fragment.getString(R.string.hint)
        // The message text depends on the fragment's openCodFlag, read at the moment the builder
        // runs.
        alertBuilder.message =
            fragment.getString(
                if (fragment.openCodFlag) {
                    R.string.skip_message_one
                } else {
                    R.string.skip_message_two
                }
            )
        alertBuilder.isCancelable = false
        // The positive button is labelled cancel and does nothing, while the negative button
        // confirms the skip.
        alertBuilder.positiveButton(
            fragment.getString(R.string.cancel), IdCardSkipCancelListener
        )
        alertBuilder.negativeButton(
            fragment.getString(R.string.confirm), IdCardSkipConfirmListener(fragment)
        )
    }
}
