/*
 * Wraps one AlertDialog whose two items call the camera or album action.
 */
package com.velmebex.express.web

import android.app.Activity
import android.app.AlertDialog
import com.velmebex.express.amazon.R

/** Lets the user take the page's image with the camera or pick it from the album. */
class ImageChoosePop(activity: Activity, camera: () -> Unit, album: () -> Unit, cancel: () -> Unit) {

    private val dialog = AlertDialog.Builder(activity)
        .setItems(arrayOf(activity.getString(R.string.web_choose_camera), activity.getString(R.string.web_choose_album))) { _, which ->
            if (which == 0) camera() else album()
        }
        .setOnCancelListener { cancel() }
        .create()

    fun show() = dialog.show()

    fun popDismiss() = dialog.dismiss()
}
