/*
 * Hides from callers what kind of page host runs the string.
 */
package com.velmebex.express.web

/** Runs a script (or loads a URL) in the page. */
interface WebScriptLoader {
    fun loadUrlOrRunJs(script: String)
}
