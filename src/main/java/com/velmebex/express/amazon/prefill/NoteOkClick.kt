/*
 * OK handler for the note alert. Its body is empty, so pressing it only closes the dialog.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

object NoteOkClick : (DialogInterface) ->Unit {
    override fun invoke(dialog: DialogInterface) {
    }

}
