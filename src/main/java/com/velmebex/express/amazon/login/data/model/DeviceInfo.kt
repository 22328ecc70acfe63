package com.velmebex.express.amazon.login.data.model

import android.os.Build

/**
 * 设备信息
 * net_work 网络类型，目前没有 默认空字符串
 */
data class DeviceInfo(
    val idfa: String? = null,
    val device_model: String =  Build.MODEL,
    val os_version: String = Build.VERSION.RELEASE,
    val net_work: String = ""
)
