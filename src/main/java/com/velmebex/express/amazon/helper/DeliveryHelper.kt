/*
 * Builds one shared DeliveryService by reading an implementation class name from the app's
 * manifest meta-data and creating it by reflection. The first read of deliveryService triggers the
 * load, and later reads reuse the same instance.
 */
package com.velmebex.express.amazon.helper

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.velmebex.core.app.ApplicationHolder

object DeliveryHelper {

    /**
     * Uses lazy's default synchronized mode, so concurrent first reads load only once. If loading
     * throws, the exception reaches the caller and the next read tries again.
     */
    val deliveryService: DeliveryService by lazy {
        val context = ApplicationHolder.applicationContext()
        loadDeliveryService(context)
    }

    const val CONFIG_META_KEY = "com.velmebex.delivery.CONFIG"

    /**
     * Instantiates the [DeliveryService] implementation whose class name is declared
     * in the manifest meta-data under [CONFIG_META_KEY].
     */
    fun loadDeliveryService(context: Context): DeliveryService {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val className = info.metaData?.getString(CONFIG_META_KEY)
        // isEmpty treats a missing meta-data bundle, a missing key and an empty value alike, so
        // all three fail here.
        if (TextUtils.isEmpty(className)) {
            throw RuntimeException("meta data '$CONFIG_META_KEY' is required in AndroidManifest.xml")
        }
        // The named class needs a public no-argument constructor. A class that does not implement
        // DeliveryService fails with ClassCastException.
        return Class.forName(className!!).newInstance() as DeliveryService
    }
}
