/*
 * Creates a WebViewFragment and applies the optional configuration block to it.
 */
package com.velmebex.express.web

fun flashWebFragment(block: (WebViewFragment.() -> Unit)? = null) =
        WebViewFragment().apply { block?.invoke(this) }
