/*
 * Confirm handler for the skip dialog. It passes the fragment's _mActivity to messageService.skip
 * and ignores the dialog.
 */
package com.velmebex.identity.certification

import android.content.DialogInterface

internal class IdCardSkipConfirmListener(
    private val fragment: IdCardFragment
): ((DialogInterface) -> Unit) {
    override fun invoke(dialog: DialogInterface) {
        fragment.messageService.skip(fragment._mActivity)
    }
}
