/*
 * Base for list items, carrying an integer row type fixed at construction.
 */
package app.dialog.item

open class AdapterItem internal constructor(val type: Int)
