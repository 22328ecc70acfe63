/*
 * A splash screen that applies the stored locale to its context and configuration. After 1.5
 * seconds it opens either the login screen or the main screen, depending on whether stored user
 * info exists, and then finishes. Each target receives the fragment class name to host through the
 * fragment_class_name extra.
 */
package com.velmebex.express.amazon.guide

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View

import app.locale.LocaleHelper

import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.login.LoginFragment
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.main.MainActivity
import com.velmebex.express.amazon.main.MainFragment

import me.yokeyword.fragmentation.SupportActivity

import org.jetbrains.anko.startActivity

class WelcomeActivity : SupportActivity() {

    /**
     * With no stored user info, BaseActivity is started hosting LoginFragment. Otherwise,
     * MainActivity is started hosting MainFragment.
     */
    private fun navigateToNext(activity: WelcomeActivity) {
        if (UserDataServiceFileImpl.getInstance().getUserInfo() == null) {
            activity.startActivity<BaseActivity>("fragment_class_name" to LoginFragment::class.java.canonicalName)
        } else {
            activity.startActivity<MainActivity>("fragment_class_name" to MainFragment::class.java.canonicalName)
        }
        // Finishing removes the splash from the back stack, so Back does not return to it.
        activity.finish()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setLocal(newBase, LocaleHelper.getLocal()))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The stored locale is forced onto the new configuration before the base handles it, so a
        // system locale change does not replace the app locale.
        newConfig.setLocale(LocaleHelper.getLocal())
        super.onConfigurationChanged(newConfig)
        LocaleHelper.setLocal(this, LocaleHelper.getLocal())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The light status bar flag requires API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            this.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        val activity = this
        this.window.decorView.postDelayed({
            // Navigation is skipped if the activity was finished during the delay, for example by
            // pressing Back.
            if (!activity.isFinishing) navigateToNext(activity)
        }, 1500)

    }
}
