package app.limits

/** 入力チェックによって制限値を超過した際のリスナ **/
interface LimitInputListener {
    /** サイズ超過通知 **/
    fun sizeInputOver()
    /** 重量超過通知 **/
    fun weightInputOver()
}
