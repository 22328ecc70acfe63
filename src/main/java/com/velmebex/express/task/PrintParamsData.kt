/*
 * Print options; the third-segment code flag defaults to false when omitted.
 */
package com.velmebex.express.task

data class PrintParamsData(
    val isShowThird: Boolean = false // 是否显示第三段码打印信息
)
