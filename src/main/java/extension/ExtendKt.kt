/*
 * Extension helpers for views, fragments and dialogs. Click throttling keeps a delay and the last
 * tap time as tags on the view itself, so click, clickWithTrigger and withTrigger share that
 * per-view state through checkTriggerAllowed. The other helpers wire editor and key listeners,
 * register fragment result launchers, show or dismiss dialogs, open this app's settings page and
 * compare two objects field by field through reflection.
 */
package extension

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts as ContractHolder
import app.dialog.LoadingDialog
import com.velmebex.express.amazon.util.TakePictureContract

/**
 * 点击事件扩展
 */
fun <T : View> T.click(block: T.() -> Unit) {
    // Uses the same throttle check but stores no delay, so unless withTrigger ran first the delay
    // reads as -1 and every tap passes.
    setOnClickListener {
        if (checkTriggerAllowed()) {
            block(it as T)
        }
    }
}

/**
 * 是否超过指定时间恢复点击按钮。
 */
private fun <T : View> T.checkTriggerAllowed(): Boolean {
    // The tap time is saved whether or not the tap is allowed, so fast taps keep pushing the
    // window forward. With a 600 ms delay, a tap 300 ms after the last one is rejected, and
    // another tap 500 ms later is also rejected because it is measured from the rejected tap.
    val currentTime = System.currentTimeMillis()
    var interval: Long = currentTime - this.getTriggerLastTime()
    var delay = this.getTriggerDelay()

    val result = interval >= delay
    this.setTriggerLastTime(currentTime)
    return result
}

/**
 * 点击超过一定时间才能恢复点击。
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: T.() -> Unit) {
    // The delay is stored before the listener is set, so the first check can read it. A view with
    // no saved time reads 0 as its last time, so the first tap always passes.
    this.setTriggerDelay(time)
    this.setOnClickListener {
        if (checkTriggerAllowed()) {
            block(it as T)
        }
    }

}

private fun <T : View> T.getTriggerDelay(): Long {
    // With no tag, -1 is returned, and any interval passes against it.
    return (if (this.getTag(1123461123) != null) this.getTag(1123461123) as Long else -1)
}

private fun <T : View> T.getTriggerLastTime(): Long {
    return (if (this.getTag(1123460103) != null) this.getTag(1123460103) as Long else 0)
}

private fun <T : View> T.setTriggerDelay(time: Long) {
    this.setTag(1123461123, time)
}

/**
 * Only stores the delay and returns the view for chaining, so a later click call is throttled by
 * it.
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    setTriggerDelay(delay)
    return this
}

private fun <T : View> T.setTriggerLastTime(time: Long) {
    this.setTag(1123460103, time)
}


/**
 * 获取输入框的完成事件
 */
fun <T : EditText> T.observeImeDone(doneBlock: TextView.() -> Unit) {
    // Runs the block only for the Done action when no key event comes with it. Returning true
    // consumes every editor action, including actions other than Done.
    this.setOnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE && event == null) doneBlock(v)
        //事件是否在此停止 true：是，false：不是
        true
    }
}

/**
 * Calls enterBlock only when Enter is released with flags equal to 8. Returning false for other
 * keys leaves them to the view.
 */
fun <T : EditText> T.observeEnterKey(enterBlock: () -> Unit) {
    this.setOnKeyListener { _, keyCode, event ->
        // Only react when the user releases the key (ACTION_UP is 1)
        // and the key code is Keycode.enter which is 66
        if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_UP == event.action && event.flags == 8) {
            enterBlock()
        }

        // Consume key codes 139 and 141
        return@setOnKeyListener if (139 == keyCode || 141 == keyCode) true
        else false
    }
}

/**
 * registerForActivityResult must be called before the fragment is started, so this belongs in
 * field initialisation or creation; the returned launcher starts the request.
 */
fun Fragment.requestForResult(block: (result: ActivityResult) -> Unit):
        ActivityResultLauncher<Intent> =
    registerForActivityResult(ContractHolder.StartActivityForResult()) { result -> block(result) }


fun Fragment.requestTakePhotoCustom(block: (result: Uri?) -> Unit): ActivityResultLauncher<Uri> {
    return registerForActivityResult(TakePictureContract()) { result -> block(result) }
}

/**
 * Dismisses only while the dialog is showing; any exception is printed and swallowed rather than
 * thrown.
 */
fun Dialog.safeDismiss() {
    try {
        this.run {
            if (this.isShowing) this.dismiss()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


fun toSelfSetting(context: Context) {
    val mIntent = Intent()
    // NEW_TASK lets this start from a context that is not an activity.
    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    mIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    // A package URI for this app makes the settings screen open its details page.
    mIntent.data = Uri.fromParts("package", context.packageName, null)
    context.startActivity(mIntent)
}

/**
 * Ignores outside taps but, unlike loading, does not call setCancelable(false). The caller must
 * dismiss the returned dialog.
 */
fun loadingDialog(activityContext: Context): LoadingDialog {
    val progressDialog = LoadingDialog(activityContext)
    progressDialog.apply {
        setCanceledOnTouchOutside(false)
        show()
    }
    return progressDialog
}


/** 对象之间比较内部的属性 比如两个对象通过 equals 方法进行比较 判断是相等，但是内部属性可能不同
 *
 */
public fun <T : Any> T.compareObj(to: T?): Boolean {

    // Null gives false. Otherwise only the fields declared on each object's runtime class, not
    // inherited ones, are paired by array index and compared with equals. For example, fields
    // a=1,b=2 against a=1,b=3 return false at index 1. If to declares fewer fields, the indexing
    // throws and the catch returns false.
    if (to == null) {
        return false
    }
    return try {
        val fromFileds = this::class.java.declaredFields
        val toFiled = to::class.java.declaredFields
        val length = fromFileds.size
        (0 until length).forEach {
            fromFileds[it].isAccessible = true
            toFiled[it].isAccessible = true
            if (fromFileds[it].get(this) != toFiled[it].get(to)) {
                return false
            }
        }
        return true
    } catch (e: Exception) {
        false
    }
}
