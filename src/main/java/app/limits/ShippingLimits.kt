package app.limits

interface ShippingLimits {

    fun maxWeight() : Long

    fun maxLength() : Long

    fun maxWidth() : Long

    fun maxHeight() : Long

    fun maxSumOfLWH() : Long

    /**
     * Fallback limits used when no profile value is available.
     */
    companion object {
        /** 初期値 (制限値) - 重量 **/
        const val DEFAULT_WEIGHT: Long = 50000
        /** 初期値 (制限値) - 寸法 **/
        const val DEFAULT_DIMENSION: Long = 150
        /** 初期値 (制限値) - 長+幅+高 **/
        const val DEFAULT_SUM_OF_LWH: Long = 280
    }
}
