/*
 * Launches the app twice, moving the clock past the welcome screen's delay each time, and checks
 * which screen follows. Before any user is stored it is sign-in, and the welcome activity
 * finishes. After signIn it is the main screen.
 */
package com.velmebex.express.amazon.guide

import android.app.Activity
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.login.LoginFragment
import com.velmebex.express.amazon.main.MainActivity
import com.velmebex.express.amazon.main.MainFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import testsupport.AppTest

/** The welcome screen leads to sign-in without a stored user, and home with one. */
class StartTest : AppTest() {

    @Test
    fun welcomeOpensSignInThenHomeOnceAUserIsStored() {
        val welcome = launchApp()
        // 1600 ms of virtual time lets the welcome screen's delayed navigation run.
        passTime(1600)
        val first: Activity = next(welcome)
        assertTrue(first is BaseActivity && first.topFragment() is LoginFragment)
        assertTrue(welcome.isFinishing)

        // Stores a user, so the second launch takes the other branch.
        signIn()
        val again = launchApp()
        passTime(1600)
        val home: Activity = next(again)
        assertTrue(home is MainActivity && home.topFragment() is MainFragment)
    }
}
