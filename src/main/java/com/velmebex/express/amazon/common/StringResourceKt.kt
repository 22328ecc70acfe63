/*
 * Resolves a string through the top activity, and returns empty when no activity is tracked.
 */
package com.velmebex.express.amazon.common

import com.velmebex.core.app.ExpressApplication

fun <T> BaseAdapter<T>.getSting(resId: Int): String {
    return ExpressApplication.instance().mTopActivity?.getString(resId).orEmpty()
}
