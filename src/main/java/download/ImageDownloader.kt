/*
 * Downloads a URL on a new background thread into the app's external pictures directory, or into
 * internal files when that is unavailable. It then reports the outcome as a toast on the UI
 * thread.
 */
package download

import android.app.Activity
import android.os.Environment
import android.widget.Toast
import com.velmebex.express.amazon.R
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/** Saves an image from the page into the pictures folder. */
class ImageDownloader {

    fun downloadUrl(activity: Activity, url: String) {
        thread {
            val saved = try {
                val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
                // The name is a timestamp plus the last path segment without its query. For
                // example, a URL ending in /a/p.png?w=1 gives IMG_<millis>_p.png.
                val file = File(dir, "IMG_${System.currentTimeMillis()}_${url.substringAfterLast('/').substringBefore('?')}")
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure in resolving, downloading or writing ends here and selects the
                // failure toast.
                false
            }
            activity.runOnUiThread {
                Toast.makeText(activity, if (saved) R.string.save_success else R.string.save_fail, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
