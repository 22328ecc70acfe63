package net

import android.text.TextUtils

open class BaseResponse {
    /**
     * Defaults to 0, which matches no ResultCode constant, so an unset code never equals SUCCESS.
     */
    open var code: Int = 0

    var success: Boolean = false
    open var msg: String? = ""

    // falls back to msg when message is empty
    open var message: String = ""
        get() = if (TextUtils.isEmpty(field)) msg.orEmpty() else field
}
