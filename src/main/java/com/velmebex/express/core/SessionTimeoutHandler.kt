/*
 * Reacts to the session-expired response code by checking whether the user is still logged in, and
 * sends the user to the login screen when the check fails. handle serializes callers through
 * swapMutex. swapSession caches its verdict in loginCheckResult until clearData resets it, which
 * AppConfigImp does when the app goes to the background.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.velmebex.express.core

import android.content.ComponentName
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.login.CheckVersionUpdate
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import me.yokeyword.fragmentation.SupportActivity
import net.CodeHandler as ResponseHandler
import okhttp3.Request

object SessionTimeoutHandler: ResponseHandler {
    private const val sessionExpiredCode = 100_112

    var loginCheckResult: Boolean? = null

    override val handleCode: Int = sessionExpiredCode
    override val codeType: CodeType = CodeType.NET

    val swapMutex = Mutex()

    override suspend fun handle(
        code: Int,
        message: String?,
        data: Any?,
        request: Request
    ): Boolean? {
        val path = request.url().url().path
        // Re-login requests get false at once, without taking the lock or checking login.
        if (path.contains("device_relogin")) {
            return false
        }

        // Concurrent expired responses wait here. The first one computes the result, and the rest
        // return the cached value.
        swapMutex.withLock {
            return swapSession(request)
        }
    }

    suspend fun swapSession(request: Request): Boolean {
        loginCheckResult?.let {
            return it
        }

        val user = UserDataServiceFileImpl.instance.userInfo

        var count = 0
        // The user is read once, so a null user fails all three passes without calling the check.
        // Otherwise the check runs up to three times. For example, fail then pass ends with true
        // after two calls.
        while (user == null || !CheckVersionUpdate.checkLoginStatus(false)) {
            if (++count >= 3) {
                loginCheckResult = false
                toLogin()
                return false
            }
        }
        loginCheckResult = true

        return true
    }

    fun toLogin() {
        val topAty = ExpressApplication.instance().mTopActivity ?: return

        if (topAty !is SupportActivity) {
            return
        }

        val fragment = topAty.topFragment ?: return
        if (Class.forName("com.velmebex.express.amazon.login.LoginFragment").isInstance(fragment)) {
            return
        }

        val activityName = "com.velmebex.express.amazon.common.BaseActivity"
        val clzName = "com.velmebex.express.amazon.login.LoginFragment"
        // This runs only if the top screen is not already the login fragment. The intent clears
        // the task and reopens the base activity, passing the login fragment class as an extra.
        topAty.lifecycleScope.launchWhenCreated {

            clearData()

            UserDataServiceFileImpl.instance.clearUserInfo()

            val intent = Intent.makeRestartActivityTask(
                ComponentName(
                    topAty,
                    Class.forName(activityName)
                )
            )
            intent.putExtra("fragment_class_name", clzName)
            topAty.startActivity(intent)
        }
    }

    fun clearData() {
        loginCheckResult = null
    }
}
