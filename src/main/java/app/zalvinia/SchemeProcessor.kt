/*
 * Declares processing of a Uri or a Bundle into an Int result, plus shared scheme constants.
 */
package app.zalvinia

import android.net.Uri
import android.os.Bundle

interface SchemeProcessor {

    fun process(uri: Uri): Int
    fun process(bundle: Bundle): Int

    companion object SchemeConfig {
        val SCHEME: String = "velmebex"
        val HOST: String = "fe"
        val PREFIX: String = "$SCHEME://$HOST/"
    }
}
