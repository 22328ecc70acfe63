/*
 * Reports whether a send started through SendListener.onSend succeeded.
 */
package com.velmebex.widget.countdown

interface SendResultCallback {
    fun onSuccess()
    fun onFail()
}
