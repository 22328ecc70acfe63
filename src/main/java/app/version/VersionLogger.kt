package app.version

import com.robohorse.gpversionchecker.GPVersionChecker as AppLogger

/**
 * 版本日志收集工具类
 */
object VersionLogger {
    /**
     * A null message is accepted, and nothing is output either way.
     */
    fun log(msg: String?) {

        // Only the log flag is read; nothing is written.
        if (AppLogger.useLog) {
        }
    }
}
