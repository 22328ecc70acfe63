/*
 * Holds the Application passed to init for global access, so init must run first because every
 * getter reads the lateinit field.
 */
package com.velmebex.core.app

import android.app.Activity
import android.app.Application

object ApplicationHolder {


    private lateinit var application: Application

    /**
     * Works only if the stored Application implements ApplicationService.
     */
    fun appConfig(): AppConfigInterface = (application as ApplicationService).getAppConfig()

    fun appTopActivity(): Activity? = (application as ApplicationService).getTopActivity()

    fun application(): Application = application

    fun applicationContext() = application.applicationContext


    fun init(application: Application) {
        this.application = application
    }

}
