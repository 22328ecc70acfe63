/*
 * Handler extensions that wrap a lambda in a Runnable, post it, and return that Runnable so it can
 * be removed later.
 */
package util.os

import android.os.Handler
import androidx.core.os.HandlerCompat

inline fun Handler.postAtTime(
  uptimeMillis: Long,
  token: Any? = null,
  noinline action: () -> Unit
): Runnable = PostAtTimeRunnable(action).also {
  postAtTime(it, token, uptimeMillis)
}

inline fun Handler.postDelayed(
  delayInMillis: Long,
  token: Any? = null,
  noinline action: () -> Unit
): Runnable = PostDelayedRunnable(action).also {
  // A token goes through HandlerCompat so the post can also be cancelled by token.
  if (token == null) {
    postDelayed(it, delayInMillis)
  } else {
    HandlerCompat.postDelayed(this, it, token, delayInMillis)
  }
}
