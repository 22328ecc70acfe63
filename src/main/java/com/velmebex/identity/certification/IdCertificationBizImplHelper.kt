/*
 * Resolves the IdCertificationBiz implementation by reading a class name from the app's manifest
 * meta-data and instantiating it by reflection. messageService does this once, lazily, on first
 * access.
 */
package com.velmebex.identity.certification

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.velmebex.core.app.ApplicationHolder

object IdCertificationBizImplHelper {

    const val CONFIG_META_KEY = "com.velmebex.identity.certification.CONFIG"

    val messageService: IdCertificationBiz by lazy {
        loadBizImpl(ApplicationHolder.applicationContext())
    }

    // Instantiates the IdCertificationBiz implementation named in the manifest meta-data.
    fun loadBizImpl(context: Context): IdCertificationBiz {
        val packageManager = context.packageManager
        val applicationInfo = packageManager.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA
        )
        val bizImplClassName = applicationInfo.metaData.getString(CONFIG_META_KEY)
        // A missing or empty class name fails at once with a RuntimeException that names the
        // required key.
        if (TextUtils.isEmpty(bizImplClassName)) {
            throw RuntimeException(
                "meta data $CONFIG_META_KEY is required in AndroidManifest.xml"
            )
        }
        // newInstance needs a public no-argument constructor, and a class of the wrong type fails
        // the cast with a ClassCastException.
        return Class.forName(bizImplClassName!!).newInstance() as IdCertificationBiz
    }

}
