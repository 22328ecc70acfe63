package app.util2

import com.velmebex.core.app.ExpressApplication
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Only a status of exactly 0 counts as available; any other code returns false.
 */
object GmsChecker {
    /**
     * Return whether the GMS core SDK is available.
     *
     * @return true when the GMS core SDK is available.
     */
    fun isGmsAvailable(): Boolean {
        // 0 == ConnectionResult.SUCCESS
        return GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(ExpressApplication.instance()) == 0
    }
}
