/*
 * Drives one print job through ordered stages: pre-connect hook, device connection, post-connect
 * hook, parcel lookup, pre-print hook, printing and post-print hook, with subclasses supplying the
 * device and parcel steps. The starting PrintState lets a caller resume part way, skipping each
 * stage it has already passed. Any hook that returns true, or a null device or parcel, ends the
 * run without printing.
 */
package com.velmebex.express.amazon.print

import com.velmebex.express.amazon.helper.DeliveryHelper
import com.velmebex.express.task.ParcelData
import com.velmebex.express.task.PrintParamsData
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class PrintAction {

    open suspend fun printWrapper(printState: PrintState = PrintState.Init, parcelInfo: ParcelData? = null, params: PrintParamsData? = PrintParamsData(false)) {
        if (printState < PrintState.BeforeConnect && beforeConnect()) {
            return
        }

        if (printState < PrintState.Connect && connectDevice() == null) {
            return
        }

        if (printState < PrintState.AfterConnect && afterConnect()) {
            return
        }

        // A passed-in parcel is used first; otherwise getParcelDataWrapper is asked, and a null
        // from it stops the run before beforePrint.
        val parcelData = parcelInfo ?: getParcelDataWrapper() ?: return

        if (printState < PrintState.BeforePrint && beforePrint(parcelData)) {
            return
        }

        if (printState >= PrintState.Print) return
        val printResult = printParcel(parcelData, params ?: PrintParamsData(false))
        afterPrint(parcelData, printResult)
    }

   abstract fun connectDevice(): Pair<String, String>?

    open suspend fun beforeConnect() = false

    open suspend fun afterConnect() = false

    open suspend fun beforePrint(parcelInfo: ParcelData): Boolean {
        return false
    }


    abstract suspend fun getParcelData(): ParcelData?

    abstract suspend fun getParcelDataWrapper(): ParcelData?

    open suspend fun printParcel(parcelInfo: ParcelData, params: PrintParamsData): Boolean {
        return withContext(coroutineContext + Dispatchers.Default){
            // The == true comparison turns a null service result into false before it reaches
            // afterPrint.
            DeliveryHelper.deliveryService.printParcel(parcelInfo, params) == true
        }
    }

    abstract suspend fun afterPrint(parcelInfo: ParcelData, printResult: Boolean)


}
