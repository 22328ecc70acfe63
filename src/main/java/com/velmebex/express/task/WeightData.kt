package com.velmebex.express.task

import java.io.Serializable

//体积称重对象
data class WeightData(
    var weight: Int,
    var height: Int?,
    var width: Int?,
    var length: Int?,
    var call_duration: Long = 0
) : Serializable
