/*
 * Parses a query string by letting Uri do the splitting and decoding, and copies each parameter
 * name with its value into a new Bundle.
 */
package app.zalvinia

import android.net.Uri
import android.os.Bundle

object BundleSerializer {
    /** The query's parameters ("a=1&b=2") as strings in a Bundle; a null query gives an empty one. */
    fun serialBundle(query: String?): Bundle {
        val bundle = Bundle()
        if (query.isNullOrEmpty()) return bundle
        // The leading "?" makes Uri treat the text as a query, so "id=7&tab=x" gives id "7" and
        // tab "x".
        val uri = Uri.parse("?$query")
        // getQueryParameter returns the first decoded value, so a repeated name keeps only its
        // first value.
        uri.queryParameterNames.forEach { bundle.putString(it, uri.getQueryParameter(it)) }
        return bundle
    }
}
