/*
 * Builder for the note alert shown by CostAndNoteSuccess. It has a single OK button bound to the
 * empty NoteOkClick handler.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

import com.velmebex.express.amazon.R
import org.jetbrains.anko.AlertBuilder

object NoteAlert : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(R.string.ensure_txt,NoteOkClick)
    }

}
