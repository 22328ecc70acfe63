/*
 * Holds the arg1 codes that VersionChecker's handler switches on.
 */
package app.update

object VersionMessages {
    const val MSG_NONE = 0
    const val MSG_VERSION_RECEIVED = 233
}
