/*
 * Re-validates the saved login session with the server; while it is still valid, it stores the
 * refreshed user info and may offer an app update. checkLoginStatus builds the request from the
 * stored session and suspends on awaitLogin. It then folds the outcome into Result2 and finally
 * into Response. A NET-type handler that returns true triggers one retry through retryLogin on a
 * cloned call. The two Retrofit callbacks resume the coroutine either with the body or with a
 * FlashErrorResponseX parsed from the error body. checkUpdate compares the installed version with
 * the server's through versionCompare, and the shared updateDismissed flag stops later prompts
 * once the user picks upgrade later.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.velmebex.express.login

import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import appinfo.AppInfo
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.download.ApkUpdateCallback
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.login.data.LoginApi
import com.velmebex.express.amazon.login.data.model.LoginResData
import com.velmebex.express.amazon.login.data.model.ReLoginBody
import com.velmebex.express.amazon.login.data.model.VersionInfo
import com.velmebex.express.qualifiers.ByRetrofit
import com.google.gson.Gson
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import com.velmebex.core.download.ApkDownloadTask
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import com.velmebex.express.amazon.R
import org.jetbrains.anko.alert
import app.result.Response
import app.result.Result2
import app.result.onSuccess
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import java.util.regex.Pattern
import kotlin.coroutines.resumeWithException

object CheckVersionUpdate {
    
    /**
     * Nullable because Class.canonicalName returns null for local and anonymous classes; for this
     * named object it holds the fully qualified name.
     */
    val className: String? = CheckVersionUpdate::class.java.canonicalName

    /**
     * Set only by the upgrade-later button in checkUpdate and never reset here, so after one
     * dismissal every later checkLoginStatus call skips checkUpdate for the rest of the process.
     */
    private var updateDismissed = false

    /**
     * Returns true only when the server answers with code 1. With no saved user info it returns
     * false without sending a request, and request failures are mapped to Result2.Error rather
     * than thrown, so they also yield false. Passing false for upData skips the update check.
     */
    suspend fun checkLoginStatus(upData: Boolean = true): Boolean {
        val userInfo = UserDataServiceFileImpl.getInstance().userInfo ?: return false
        val requestBody = ReLoginBody(userInfo.sessionid, userInfo.tid)
        // The Hilt entry point hands this non-injected object the Retrofit bound under ByRetrofit;
        // a null application context throws IllegalStateException.
        val entryPoint = EntryPointAccessors.fromApplication(
            ExpressApplication.instance().applicationContext ?: throw IllegalStateException(),
            RetrofitEntryPoint::class.java
        )
        // The call is only built here; awaitLogin enqueues it, and call.request() and call.clone()
        // reuse it later.
        val call =  entryPoint.getByRetrofit().create(LoginApi::class.java).checkLogin(requestBody)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val r = kotlin.runCatching {
            awaitLogin(call).also { response ->
                if (!handlers.isNullOrEmpty()) {
                    // Only the first BIZ handler whose code equals the response code runs; its
                    // return value is ignored and the response passes on unchanged.
                    handlers.find { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                        ?.let { handler ->
                            handler.handle(response.code, response.message, response.data, call.request())
                        }
                }
            }
        }.mapCatching {
            // Any body that parsed becomes Result2.Success whatever its code; the code-1 test
            // comes later.
            Result2.Success(it.code, it.message, it.data)
        }.recover {
            when(it) {
                is FlashErrorResponseX -> {
                    // A NET handler matching the error code decides what happens. If handle
                    // returns true, the request is sent once more on a clone, since a Retrofit
                    // call can be executed only once. A false or null result, or no matching
                    // handler, gives Result2.Fail with the error body's code, message and data.
                    val r = handlers.find { handlerX ->
                        handlerX.codeType == CodeType.NET && handlerX.handleCode == it.code
                    }?.run {
                        if (handle(it.code, it.message, it.data, call.request()) == true) {
                            retryLogin(call.clone())
                        } else null
                    } ?: Result2.Fail(it.code, it.message, it.data)
                    r
                }
                is IOException, is Throwable -> {
                    // Every other throwable, including cancellation of the suspended call, becomes
                    // Result2.Error, so getOrThrow below does not throw for request failures.
                    Result2.Error(it)
                }
                else -> throw it
            }
        }.getOrThrow()
        // only code 1 counts as success; toasts for failures and errors are turned off
        val successCode = 1
        val toastFail = false
        val toastError = false
        // Example: a 200 response carrying code 0 is Result2.Success but ends as Response.Fail,
        // while a Result2.Fail is passed on without its data.
        val response = when (r) {
            is Result2.Success -> if (r.code == successCode) {
                Response.Success(r.code, r.message, r.data)
            } else {
                if (toastFail) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, r.message, Toast.LENGTH_LONG).show()
                }
                Response.Fail(r.code, r.message, r.data)
            }
            is Result2.Fail -> {
                if (toastFail) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, r.message, Toast.LENGTH_LONG).show()
                }
                Response.Fail(r.code, r.message, null)
            }
            is Result2.Error -> {
                if (toastError) {
                    val exception = r.exception
                    // Connection-type errors would show a generic network message, cancellation is
                    // only logged under tag jobcancel, and other errors would show their own
                    // message when they have one.
                    if (exception is SocketException || exception is UnknownHostException
                        || exception is ConnectException || exception is TimeoutException
                    ) {
                        val context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            context,
                            context.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (exception is CancellationException) {
                        Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                    } else {
                        exception.message?.let { message ->
                            Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                Response.Error(r.exception)
            }
        }
        // The returned LoginResData replaces the stored user info before the update check reads
        // its version_info.
        response.onSuccess { _, _, data ->
            UserDataServiceFileImpl.getInstance().saveUserInfo(data)
            if (upData && !updateDismissed) {
                checkUpdate(data.version_info)
            }
        }
        return response is Response.Success
    }

    /**
     * Bridges Retrofit's asynchronous enqueue into a suspending call; no cancellation handler is
     * registered, so the enqueued call keeps running if the coroutine is cancelled.
     */
    private suspend fun awaitLogin(call: Call<ResponseData<LoginResData>>) =
        suspendCancellableCoroutine<ResponseData<LoginResData>> { c ->
            call.enqueue(LoginStatusCallback(c))
        }

    /**
     * The same bridge with a separate callback class, used only by retryLogin.
     */
    private suspend fun awaitRetry(call: Call<ResponseData<LoginResData>>) =
        suspendCancellableCoroutine<ResponseData<LoginResData>> { c ->
            call.enqueue(LoginStatusRetryCallback(c))
        }

    /**
     * Resumes with the body on a 2xx response, otherwise with an exception built from the error
     * body.
     */
    private class LoginStatusCallback(
        private val cont: CancellableContinuation<ResponseData<LoginResData>>
    ) : Callback<ResponseData<LoginResData>> {

        override fun onFailure(call: Call<ResponseData<LoginResData>>, throwable: Throwable) {
            cont.resumeWithException(throwable)
        }

        override fun onResponse(
            call: Call<ResponseData<LoginResData>>,
            response: retrofit2.Response<ResponseData<LoginResData>>
        ) {
            if (response.isSuccessful)
                // A 2xx response with a null body makes the non-null assertion throw inside
                // runCatching, so the coroutine resumes with that exception instead of it escaping
                // the callback.
                cont.resumeWith(runCatching { response.body()!! })
            else {
                // The TypeToken subclasses capture the generic ResponseData type for Gson. The
                // wildcard form is tried if the first cannot be built, and if both fail the call
                // ends with that exception.
                val type = try {
                    ResponseDataObjectType().type
                } catch (ignore: Throwable) {
                    try {
                        ResponseDataWildcardType().type
                    } catch (e: Throwable) {
                        return cont.resumeWithException(e)
                    }
                }
                // Whatever parsing throws, such as on a non-JSON body, becomes the resume
                // exception in place of the FlashErrorResponseX, so a non-2xx response always
                // resumes exceptionally.
                kotlin.runCatching {
                    Gson().fromJson<ResponseData<Any?>>(response.errorBody()?.string(), type)
                        .run {
                            FlashErrorResponseX(code, message, data)
                        }
                }.getOrElse { it }.let {
                    cont.resumeWithException(it)
                }
            }
        }

        class ResponseDataObjectType : TypeToken<ResponseData<Any>>()

        class ResponseDataWildcardType : TypeToken<ResponseData<*>>()
    }

    /**
     * Behaves the same as LoginStatusCallback but has its own TypeToken subclasses.
     */
    private class LoginStatusRetryCallback(
        private val cont: CancellableContinuation<ResponseData<LoginResData>>
    ) : Callback<ResponseData<LoginResData>> {

        override fun onFailure(call: Call<ResponseData<LoginResData>>, throwable: Throwable) {
            cont.resumeWithException(throwable)
        }

        override fun onResponse(
            call: Call<ResponseData<LoginResData>>,
            response: retrofit2.Response<ResponseData<LoginResData>>
        ) {
            if (response.isSuccessful)
                cont.resumeWith(runCatching { response.body()!! })
            else {
                val type = try {
                    RetryResponseDataObjectType().type
                } catch (ignore: Throwable) {
                    try {
                        RetryResponseDataWildcardType().type
                    } catch (e: Throwable) {
                        return cont.resumeWithException(e)
                    }
                }
                kotlin.runCatching {
                    Gson().fromJson<ResponseData<Any?>>(response.errorBody()?.string(), type)
                        .run {
                            FlashErrorResponseX(code, message, data)
                        }
                }.getOrElse { it }.let {
                    cont.resumeWithException(it)
                }
            }
        }

        class RetryResponseDataObjectType : TypeToken<ResponseData<Any>>()

        class RetryResponseDataWildcardType : TypeToken<ResponseData<*>>()
    }

    /**
     * A FlashErrorResponseX here becomes Result2.Fail directly, with no handler lookup, so each
     * checkLoginStatus call retries at most once.
     */
    private suspend fun retryLogin(requestCall: Call<ResponseData<LoginResData>>): Result2<LoginResData, Any> {
        return kotlin.runCatching {
            awaitRetry(requestCall)
        }.mapCatching {
            Result2.Success(it.code, it.message, it.data)
        }.recover {
            when (it) {
                is FlashErrorResponseX -> Result2.Fail(it.code, it.message, it.data)
                is IOException, is Throwable -> Result2.Error(it)
                else -> throw it
            }
        }.getOrThrow()
    }

    @EntryPoint
    @InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface RetrofitEntryPoint {
        @ByRetrofit
        fun getByRetrofit(): Retrofit
    }

    /**
     * Shows the update dialog only on the current top activity. It returns with no effect when
     * there is no top activity, when that activity is not a FragmentActivity (lifecycleScope needs
     * one), or when it is the package's launch activity.
     */
    fun checkUpdate(info: VersionInfo) {
        val activity = ExpressApplication.instance().topActivity ?: return
        val packageManager = ExpressApplication.instance().packageManager
        val intent = packageManager.getLaunchIntentForPackage(activity.packageName)
        var componentInfo = ""
        // componentInfo stays empty when there is no launch intent or component, and then the
        // launcher comparison never matches.
        if (intent != null && intent.component != null) {
            componentInfo = intent.component.toString()
        }
        // no update dialog on the launcher activity
        if (activity !is FragmentActivity || componentInfo == activity.componentName.toString()) {
            return
        }
        // launchWhenResumed holds the comparison and dialog until the activity is resumed, and
        // suspends the block while the activity is paused.
        activity.lifecycleScope.launchWhenResumed {
            // Example: installed 1.2.3 against server 1.3 gives 2 and shows the dialog, while 1.10
            // against 1.9 gives 1 and returns.
            val compareResult = versionCompare(AppInfo.getVersion(), info.version)
            // only 2 (installed version is older) shows the dialog
            if (compareResult == -1 || compareResult == 0 || compareResult == 1) return@launchWhenResumed
            activity.alert(activity.resources.getString(R.string.new_version_found)) {
                // A compulsory update makes the dialog non-cancelable and offers only the upgrade
                // button, so back press or an outside touch cannot dismiss it.
                if (info.compulsory) {
                    isCancelable = false
                    // Downloads download_url into a file named flash_express.apk, and
                    // ApkUpdateCallback receives the result.
                    positiveButton(activity.resources.getString(R.string.upgrade_now), onClicked = {
                        ApkDownloadTask(activity, ApkUpdateCallback(activity)).execute(info.download_url, "flash_express.apk")
                    })
                } else {
                    isCancelable = true
                    positiveButton(activity.resources.getString(R.string.upgrade_now), onClicked = {
                        ApkDownloadTask(activity, ApkUpdateCallback(activity)).execute(info.download_url, "flash_express.apk")
                    })
                    // The only place that sets updateDismissed.
                    negativeButton(activity.resources.getString(R.string.upgrade_later), onClicked = {
                        it.dismiss()
                        updateDismissed = true
                    })

                }
            }.show()
        }
    }

    /**
     * Returns -1 if a version is malformed, 0 if equal, 1 if [v1] is newer and 2 if [v2] is newer.
     */
    fun versionCompare(v1: String, v2: String): Int {
        // The pattern accepts only digit groups joined by single dots; an empty string, a leading
        // letter or a trailing dot all give -1.
        val versionRegex = Pattern.compile("\\d+(\\.\\d+)*")
        if (!versionRegex.matcher(v1).matches() || !versionRegex.matcher(v2).matches()) {
            return -1
        }
        val currentVersion = v1.split(".")
        val targetVersion = v2.split(".")

        val minLength = if (currentVersion.size < targetVersion.size) currentVersion.size else targetVersion.size
        for (i in 0 until minLength) {
            // Parts are compared as integers, not text, so 1.10 counts as newer than 1.9.
            val diff = currentVersion[i].toInt() - targetVersion[i].toInt()
            if (diff != 0) {
                return if (diff > 0) 1 else 2
            }
        }
        // When all shared parts are equal, the longer version is newer: 1.2.0 against 1.2 gives 1,
        // and 1.2 against 1.2 gives 0.
        return when {
            currentVersion.size < targetVersion.size -> 2
            currentVersion.size > targetVersion.size -> 1
            else -> 0
        }
    }
}
