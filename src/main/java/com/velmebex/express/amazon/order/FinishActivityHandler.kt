/*
 * Finishes the fragment's activity whatever the response code, message or data.
 */
package com.velmebex.express.amazon.order

class FinishActivityHandler(private val fragment: PreViewFragment) : (Int, String, Any?) -> Unit {
    override fun invoke(code: Int, message: String, data: Any?) {
        fragment.activity?.finish()
    }
}
