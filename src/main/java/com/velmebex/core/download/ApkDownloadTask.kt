/*
 * Runs an APK download as an AsyncTask. onPreExecute raises the shared downloading flag and
 * notifies the listener on the main thread. doInBackground streams the response into a file,
 * polling onCancel and publishing percentages as it goes. onPostExecute clears the flag and
 * reports the result with the file path, and any exception in the background counts as a failed
 * download.
 */
package com.velmebex.core.download

import android.app.Activity
import android.os.AsyncTask
import net.HttpClientProvider
import okhttp3.Request
import java.io.File

/**
 * Downloads an APK (params: url, file name) into the app's external cache directory and reports
 * progress to [listener]. Only one download runs at a time.
 */
@Suppress("DEPRECATION")
class ApkDownloadTask(
    private val activity: Activity,
    private val listener: ApkDownloadListener
) : AsyncTask<String, Int, Boolean>() {

    /**
     * Set on the background thread before the request, so onCompleted gets the target path even
     * when the download fails.
     */
    private var path: String? = null

    override fun onPreExecute() {
        downloading = true
        listener.onDownloadPrepare()
    }

    override fun doInBackground(vararg params: String): Boolean {
        val file = File(activity.externalCacheDir, params[1])
        path = file.absolutePath
        return runCatching {
            // Each return false inside these inline lambdas leaves doInBackground directly, and
            // use still closes the response and streams on the way out.
            HttpClientProvider.clientInstance.newCall(Request.Builder().url(params[0]).build()).execute().use { response ->
                val body = response.body ?: return false
                if (!response.isSuccessful) return false
                val total = body.contentLength()
                var read = 0L
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            // Checked before every read, so a cancel takes effect within one 8 KB
                            // chunk.
                            if (listener.onCancel()) return false
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            read += n
                            // A percentage is reported only when the length is known; 4096 of
                            // 16384 bytes gives 25. The product is a Long, so large files do not
                            // overflow.
                            if (total > 0) publishProgress((read * 100 / total).toInt())
                        }
                    }
                }
                true
            }
        }.getOrDefault(false)
    }

    override fun onProgressUpdate(vararg values: Int?) {
        values.firstOrNull()?.let { listener.onChangeProgress(it) }
    }

    override fun onPostExecute(result: Boolean) {
        downloading = false
        listener.onCompleted(result, path)
    }

    companion object {
        @JvmField
        var downloading = false
    }
}
