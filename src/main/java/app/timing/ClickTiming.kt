package app.timing

object ClickTiming {
    /**
     * Double-tap interval (milliseconds).
     */
    const val DOUBLE_TAP_INTERVAL_MS: Long = 1500
}
