// Stand-in for gpversionchecker's GPVersionChecker (com.robohorse.gpversionchecker, not served
// here): the logging switch and the entry point store results come back to.
package com.robohorse.gpversionchecker

import android.util.Log
import com.robohorse.gpversionchecker.domain.Version

object GPVersionChecker {
    @JvmStatic
    var useLog: Boolean = false

    /** No listener is registered in this app, so a result is only logged. */
    @JvmStatic
    fun onResponseReceived(version: Version?, throwable: Throwable?) {
        if (useLog) {
            if (throwable != null) Log.e("GPVersionChecker", "check failed", throwable)
            else Log.d("GPVersionChecker", "received $version")
        }
    }
}
