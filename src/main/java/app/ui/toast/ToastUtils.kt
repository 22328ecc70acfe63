/*
 * Shows a centred custom-layout toast through Activity and Fragment extensions, top-level
 * functions and the ToastUtils object. Every entry point ends in widgetToast(Context, String),
 * which builds and shows the toast. Null messages become empty strings, and string resource ids
 * are resolved through the context. The Fragment variants call requireContext, which throws if the
 * fragment is not attached.
 */
package app.ui.toast

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.velmebex.express.amazon.R

fun Activity.dropToast(message: String) {
  widgetToast(this, message)
}

fun Fragment.dropToast(message: String) {
  widgetToast(requireContext(), message)
}

fun Fragment.dropToast(messageId: Int) {
  widgetToast(requireContext(), messageId)
}

/**
 * Without a different JVM name, this function would clash with the Fragment.dropToast(String)
 * extension, which compiles to the same static signature.
 */
@JvmName("dropToastOf")
fun dropToast(fragment: Fragment, message: String?) {
  widgetToast(fragment.requireContext(), message.orEmpty())
}


fun widgetToast(context: Context, message: String) {
  // Inflated with no parent because the toast itself hosts the view.
  val toastRoot = LayoutInflater.from(context).inflate(R.layout.fleet_toast_text_layout, null)
  val toastTextView = toastRoot.findViewById<TextView>(R.id.tv_message)
  toastTextView.text = message
  val toast = Toast(context)
  toast.setGravity(Gravity.CENTER, 0, 0)
  // 0 is Toast.LENGTH_SHORT.
  toast.duration = 0
  toast.view = toastRoot
  toast.show()
}

fun widgetToast(context: Context, messageId: Int) {
  val message = context.getString(messageId)
  widgetToast(context, message)
}

fun Activity.widgetToast(messageId: Int) {
  val message = getString(messageId)
  widgetToast(this, message)
}

fun Fragment.widgetToast(messageId: Int) {
  val context = requireContext()
  val message = getString(messageId)
  widgetToast(context, message)
}

/** The same toasts for callers that name the holder. */
object ToastUtils {
  fun dropToast(context: Context, message: String?) = widgetToast(context, message.orEmpty())

  fun dropToast(context: Context, messageId: Int) = widgetToast(context, messageId)

  fun dropToast(fragment: Fragment, message: String?) = widgetToast(fragment.requireContext(), message.orEmpty())

  fun dropToast(fragment: Fragment, messageId: Int) = widgetToast(fragment.requireContext(), messageId)

  /**
   * The qualified name makes the call reach the top-level function rather than recurse into this
   * member.
   */
  fun widgetToast(context: Context, message: String) = app.ui.toast.widgetToast(context, message)

  fun widgetToast(context: Context, messageId: Int) = app.ui.toast.widgetToast(context, messageId)
}
