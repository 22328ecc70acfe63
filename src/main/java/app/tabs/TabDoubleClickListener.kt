/*
 * Single no-argument callback for reacting to a tab double-click.
 */
package app.tabs

interface TabDoubleClickListener {
    fun onTabDoubleClick()
}
