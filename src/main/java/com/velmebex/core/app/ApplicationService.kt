package com.velmebex.core.app

import android.app.Activity

/**
 * What ApplicationHolder reads from the registered Application.
 */
interface ApplicationService {
    fun getAppConfig(): AppConfigInterface

    fun getTopActivity(): Activity?
}
