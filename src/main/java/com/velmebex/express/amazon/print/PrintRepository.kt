/*
 * Forwards each print request unchanged, as a suspend call, to the injected PrintDataSource and
 * returns its Response. Parcel labels are requested by id, receipts by batch number, material
 * receipts by a request body and routes by id.
 */
package com.velmebex.express.amazon.print

import com.velmebex.express.amazon.material.data.model.MaterialReceiptBody
import com.velmebex.express.amazon.print.data.PrintDataSource
import com.velmebex.express.amazon.print.data.model.MaterialReceipt
import com.velmebex.express.amazon.print.data.model.PrintInfo
import com.velmebex.express.amazon.print.data.model.PrintReceipt

import app.result.Response

import javax.inject.Inject

class PrintRepository @Inject constructor(private val dataSource: PrintDataSource) {

    suspend fun parcelPrint(id: String): Response<PrintInfo> {
        return dataSource.parcelPrint(id)
    }

    suspend fun printReceipt(batchNo: String): Response<PrintReceipt> {
        return dataSource.printReceipt(batchNo)
    }

    suspend fun printMaterialReceipt(body: MaterialReceiptBody): Response<MaterialReceipt> {
        return dataSource.printMaterialReceipt(body)
    }

    suspend fun printRoute(id: String) = dataSource.printRoute(id)


}
