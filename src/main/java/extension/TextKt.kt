/*
 * Adds an after-text callback for EditText and a builder that shows a LoadingDialog which neither
 * outside taps nor cancel can close.
 */
package extension

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.dialog.LoadingDialog

/**
 * Only the after-change callback is forwarded, with the text as a String.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    })
}


/**
 * setCancelable(false) also blocks the back key, so only the caller's dismiss closes it.
 */
fun loading(context: Context): LoadingDialog {
    val progressDialog = LoadingDialog(context)
    progressDialog.apply {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        show()
    }
    return progressDialog
}
