/*
 * Declares the app's Application subclass, which Hilt annotation processing uses as its
 * dependency-injection root.
 */
package com.velmebex.express.amazon.app

import app.di.HiltExpressApplication
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class AmazonApplication : HiltExpressApplication()
