/*
 * Shows an update dialog for a Version found by the checker, with its version code and change
 * notes. showInfoView is the entry point: it moves the work to the UI thread. showDialog inflates
 * the layout, fillVersionView fills it, and the positive button opens the app's store page through
 * openStorePage.
 */
package app.versioncheck

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.robohorse.gpversionchecker.domain.Version
import com.velmebex.express.amazon.R

class VersionDialog {
    private fun openStorePage(context: Context) {
        val packageName = context.applicationContext.packageName
        // The string resource is used as a prefix, and the package name is appended with no
        // separator.
        val storeInfo: String = context.getString(R.string.gpvch_google_play_url)
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeInfo + packageName)))
    }
    private fun fillVersionView(view: View, version: Version, context: Context) {
        val tvVersionCode: TextView = view.findViewById<View>(R.id.tvVersionCode) as TextView
        // Shows the app name, a colon and the new version code with no space. For example, code 42
        // gives "<app name>:42".
        tvVersionCode.text = context.getString(R.string.app_name) + ":" + version.newVersionCode
        val tvChanges: TextView = view.findViewById<View>(R.id.tvChanges) as TextView
        val changes: String? = version.changes
        // isEmpty is true for both null and "". In either case the whole lnChangesInfo block is
        // hidden, not just left blank.
        if (!TextUtils.isEmpty(changes)) {
            tvChanges.text = changes
        } else {
            val view: View = view.findViewById<View>(R.id.lnChangesInfo)
            view.visibility = View.GONE
        }
    }
    private fun showDialog(context: Context, version: Version) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.gpvch_layout_dialog, null)
        fillVersionView(view, version, context)
        val dialog: Dialog = AlertDialog.Builder(context)
                .setTitle(R.string.gpvch_header)
                .setView(view)
                .setPositiveButton(R.string.gpvch_button_positive, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        openStorePage(context)
                    }
                })
                .setNegativeButton(R.string.gpvch_button_negative, null)
                .create()
        dialog.show()
    }
    fun showInfoView(activity: Activity, version: Version) {
        // runOnUiThread runs at once when called on the UI thread; otherwise it posts to that
        // thread, so callers on other threads can use this method.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                showDialog(activity, version)
            }
        })
    }
}
