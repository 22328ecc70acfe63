/*
 * Dialog button handler with an empty body, used for the skip dialog's cancel button.
 */
package com.velmebex.identity.certification

import android.content.DialogInterface

internal object IdCardSkipCancelListener : ((DialogInterface) -> Unit) {
    override fun invoke(dialog: DialogInterface) {
    }
}
