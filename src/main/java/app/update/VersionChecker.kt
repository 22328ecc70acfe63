/*
 * Fetches store version data on a background thread and hands it back to the main thread.
 * startSync builds a request from the package name, a store URL resource and the installed version
 * name, then a worker thread queries the store. A non-null result is posted as a Message to
 * handler, whose handleMessage runs on the main looper and passes it to
 * AppLogger.onResponseReceived.
 */
package app.update

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.robohorse.gpversionchecker.GPVersionChecker as AppLogger
import com.velmebex.express.amazon.R
import com.robohorse.gpversionchecker.provider.VersionDataProvider as GooglePlayVersionService
import com.robohorse.gpversionchecker.domain.ProjectModel as VersionRequest
import app.version.VersionLogger
import com.robohorse.gpversionchecker.domain.Version

class VersionChecker {

    class VersionHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Dispatch is on arg1, not what; only MSG_VERSION_RECEIVED is acted on and any other
            // code is ignored.
            when (msg.arg1) {
                VersionMessages.MSG_VERSION_RECEIVED -> {
                    val result = msg.obj as? Version
                    AppLogger.onResponseReceived(result, null)
                }
            }
        }
    }

    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever thread sends the
     * message.
     */
    @JvmField
    val handler: VersionHandler = VersionHandler(Looper.getMainLooper())

    /**
     * The package lookup runs on the calling thread before the worker starts, so a
     * NameNotFoundException reaches the caller directly.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun startSync(context: Context) {
        val packageName = context.packageName
        val googlePlayUrl = context.getString(R.string.gpvch_google_play_url)
        val currentVersionName = context.applicationContext.packageManager
            .getPackageInfo(context.applicationContext.packageName, 0).versionName
        val versionRequest = VersionRequest(packageName, googlePlayUrl, currentVersionName)

        Thread {
            val result = GooglePlayVersionService().obtainDataFromGooglePlay(versionRequest)
            // A null result sends no message, so the callback is never invoked for that call.
            result?.let { versionResponse ->
                VersionLogger.log("Response received: $versionResponse")
                val msg = Message()
                msg.arg1 = VersionMessages.MSG_VERSION_RECEIVED
                msg.obj = versionResponse
                handler.sendMessage(msg)
            }
        }.start()
    }
}
