/*
 * Shows a full-screen, centred award message as soon as the dialog is constructed, then closes it
 * by itself. The init block inflates the layout, fills in the award text and an optional tips
 * line, and shows the dialog. It then stretches the window, installs the layout as content and
 * schedules the timed dismissal on the content view.
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velmebex.express.amazon.R

class AwardDialog(context: Context, awardText: String, tips: String? = "", themeResId: Int = R.style.award) : AlertDialog(context, themeResId) {
    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.award_view, null)
            .also {
                val awardNumber = it.findViewById<TextView>(R.id.awardNumber)
                awardNumber.text = awardText
                //如果存在小费提示
                if (!TextUtils.isEmpty(tips)) {
                    // A null tips value and the default empty string both take the else branch,
                    // which hides the tips line entirely.
                    it.findViewById<TextView>(R.id._special_tips).visibility = View.VISIBLE
                    it.findViewById<TextView>(R.id._special_tips).text = tips
                } else {
                    it.findViewById<TextView>(R.id._special_tips).visibility = View.GONE
                }
            }.apply {
                // Inside apply the receiver is the inflated View, so show(), window and
                // setContentView all go to the dialog. The window is stretched after show() so
                // that the full-screen size and centre gravity replace the theme's.
                show()
                val attributes = window?.attributes?.apply {
                    gravity = Gravity.CENTER
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                window?.decorView?.setPadding(0, 0, 0, 0)
                window?.attributes = attributes
                setContentView(this)
            }
        // Auto-dismiss after 2.5 seconds while the owner activity is still alive
        contentView.postDelayed({
            // If no owner activity is set, the dialog is still dismissed here.
            if (this.isShowing && (this.ownerActivity?.isFinishing != true)) {
                dismiss()
            }
        }, 2500)
    }
}
