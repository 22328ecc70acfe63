// Stand-in for Anko Commons (org.jetbrains.anko, not served here): runOnUiThread on a Context and
// the View/TextView colour setters.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals.noGetter

private val mainHandler = Handler(Looper.getMainLooper())

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else mainHandler.post { f() }
}

var View.backgroundColor: Int
    get() = noGetter()
    set(v) = setBackgroundColor(v)

var TextView.textColor: Int
    get() = noGetter()
    set(v) = setTextColor(v)
