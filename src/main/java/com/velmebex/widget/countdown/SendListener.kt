/*
 * Lets a caller start a send and learn its outcome later.
 */
package com.velmebex.widget.countdown

/**
 * Asked to send a code; reports the outcome through the callback.
 */
interface SendListener {
    fun onSend(callback: SendResultCallback)
}
