/*
 * A small square progress dialog whose window width and height both come from the same loading
 * dimension in init. setMessage reveals the hint text view and sets its text on the already
 * installed layout.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.velmebex.express.amazon.R

class LoadingDialog(context: Context, theme: Int = R.style.hint_dialog) : Dialog(context, theme) {
    private val loadingView = View.inflate(context, R.layout.dialog_loading, null)
    fun setMessage(message: String) {
        loadingView.findViewById<TextView>(R.id.loading_hint).run {
            visibility = View.VISIBLE
            text = message
        }
    }

    init {
        var lp: WindowManager.LayoutParams? = null
        lp = window?.attributes
        lp?.width = context.resources.getDimension(R.dimen.loading).toInt()
        lp?.height = context.resources.getDimension(R.dimen.loading).toInt()
        window?.attributes = lp
        setContentView(loadingView)
    }
}
