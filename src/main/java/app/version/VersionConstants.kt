/*
 * Holds a single constant tag string for the version checker.
 */
package app.version

/**
 * 新版本检测相关常量
 */
object VersionConstants {
    const val TAG = "GPVersionChecker"

}
