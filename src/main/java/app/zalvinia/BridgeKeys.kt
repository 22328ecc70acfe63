/*
 * Fixed string keys for value, type, bizparam, path and params entries.
 */
package app.zalvinia

object BridgeKeys {
    val KEY_VALUE: String = "v"
    val KEY_TYPE: String = "type"
    val KEY_BIZPARAM: String = "bizparam"
    val KEY_PAGEPATH: String = "path"
    val KEY_PARAMS: String = "params"
}
