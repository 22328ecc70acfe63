/*
 * Adds chainable handlers to Response and Result2 that return their receiver through apply, so
 * several can be called in sequence on one result. Each success, fail or error handler fires only
 * for its matching case, while the response handler fires for all of them. The error handlers can
 * also show a long toast through the application context. Socket, unknown-host, connect and
 * timeout exceptions show a fixed network-unreachable string, and any other exception shows its
 * own message.
 */
package app.result

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.R
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

@SuppressLint("StringFormatInvalid")
inline fun <T> Response<T>.onError(
  showToast: Boolean = true,
  noinline onError: ((Throwable) -> Unit)? = null
): Response<T> = apply {
  if (this is Response.Error) {
    // The four network exception types share one branch, and the trailing comma after
    // TimeoutException closes that group.
    when (exception) {
      is SocketException,
      is UnknownHostException,
      is ConnectException,
      is TimeoutException,
      -> if (showToast) {
        val applicationContext: Context = ExpressApplication.instance().applicationContext
        Toast.makeText(
          applicationContext,
          applicationContext.getString(R.string.network_is_unreachable, 1),
          Toast.LENGTH_LONG
        ).show()
      }
      else ->
        if (showToast)
          // An exception with a null message shows no toast, but the callback below still runs.
          exception.message?.also {
            Toast.makeText(
              ExpressApplication.instance().applicationContext,
              it,
              Toast.LENGTH_LONG
            ).show()
          }
    }
    // Runs after any toast, whether or not showToast is true; a null callback leaves only the
    // toast.
    onError?.invoke(exception)
  }
}

inline fun <F> Response<F>.onFail(
  noinline onFail: ((code: Int, message: String) -> Unit)? = null
): Response<F> = apply {
  // Only the code and message reach the callback; the Fail's data is not passed.
  if (this is Response.Fail) onFail?.invoke(code, message)
}

/**
 * Runs for Success, Error and Fail alike, before or after other handlers depending on chain order.
 */
inline fun <T> Response<T>.onResponse(noinline onResponse: (() -> Unit)? = null): Response<T> = apply {
  onResponse?.invoke()
}

inline fun <T> Response<T>.onSuccess(
  noinline onSuccess: ((code: Int, message: String, data: T) -> Unit)? = null
): Response<T> = apply {
  // For example, Success(200, "ok", x) invokes the callback with 200, "ok" and x; other cases pass
  // through untouched.
  if (this is Response.Success) onSuccess?.invoke(code, message, data)
}

@SuppressLint("StringFormatInvalid")
inline fun <T, F> Result2<T, F>.onError(
  showToast: Boolean = true,
  noinline onError: ((Throwable) -> Unit)? = null
): Result2<T, F> = apply {
  // Success and Fail pass through unchanged; only Error reaches the toast and callback logic.
  if (this is Result2.Error) {
    when (exception) {
      is SocketException,
      is UnknownHostException,
      is ConnectException,
      is TimeoutException,
      -> if (showToast) {
        val applicationContext: Context = ExpressApplication.instance().applicationContext
        Toast.makeText(
          applicationContext,
          applicationContext.getString(R.string.network_is_unreachable, 1),
          Toast.LENGTH_LONG
        ).show()
      }
      else ->
        if (showToast)
          exception.message?.also {
            Toast.makeText(
              ExpressApplication.instance().applicationContext,
              it,
              Toast.LENGTH_LONG
            ).show()
          }
    }
    onError?.invoke(exception)
  }
}

inline fun <T, F> Result2<T, F>.onFail(
  noinline onFail: ((code: Int, message: String, data: F?) -> Unit)? = null
): Result2<T, F> = apply {
  // Unlike the Response version, this also passes the nullable failure data to the callback.
  if (this is Result2.Fail) onFail?.invoke(code, message, data)
}

/**
 * Fires for every case, so it must not assume success data exists.
 */
inline fun <T, F> Result2<T, F>.onResponse(noinline onResponse: (() -> Unit)? = null): Result2<T, F> = apply {
  onResponse?.invoke()
}

inline fun <T, F> Result2<T, F>.onSuccess(
  noinline onSuccess: ((code: Int, message: String, data: T) -> Unit)? = null
): Result2<T, F> = apply {
  if (this is Result2.Success) onSuccess?.invoke(code, message, data)
}
