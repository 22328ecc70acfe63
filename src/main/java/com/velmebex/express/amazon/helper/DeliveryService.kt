/*
 * Declares what a delivery implementation supplies: feature switches, parcel printing, navigation
 * from an f_2 to a tab, configuration lookup, task completion and device connection reports.
 */
package com.velmebex.express.amazon.helper

import com.velmebex.express.configuration.data.ConfigItem
import com.velmebex.express.task.ParcelData
import com.velmebex.express.task.PrintParamsData
import me.yokeyword.fragmentation.SupportActivity as f_2

interface DeliveryService {

    fun qrPaymentIsOpen(): Boolean
    fun awardIsOpen(): Boolean

    /**
     * The default body returns false without printing. Because the type is nullable, overrides may
     * also return null.
     */
    suspend fun printParcel(parcelInfo: ParcelData, params:PrintParamsData):Boolean?=false

    fun toTransfer(from: f_2, tab: String)

    fun getConfigItem(key: String):  List<ConfigItem>?

    fun getConfigItem(key: String,type: Int,subType:Int):  List<ConfigItem>?

    fun finishOneTask()

    fun deviceConnect(type:String, deviceName:String)
}
