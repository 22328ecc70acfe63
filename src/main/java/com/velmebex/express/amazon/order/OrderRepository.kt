/*
 * Hands each order-screen call straight to the injected OrderDataSource, suspending until the data
 * source returns and passing its result back unchanged. It holds no state or caching of its own,
 * so the data source's own failures reach callers directly.
 */
package com.velmebex.express.amazon.order

import com.velmebex.express.amazon.order.data.OrderDataSource
import com.velmebex.express.amazon.order.data.model.PickupBody
import com.velmebex.express.amazon.prefill.data.model.BeneficiaryBody
import com.velmebex.express.amazon.prefill.data.model.PromptBody
import com.velmebex.express.amazon.prefill.data.model.SlaInfoAreaBody
import javax.inject.Inject

/**
 * dataSource is a public val, so callers can also reach it directly.
 */
class OrderRepository @Inject constructor(val dataSource: OrderDataSource) {

    suspend fun verify(body: SlaInfoAreaBody) = dataSource.verify(body)

    suspend fun beneficiaryAppellation() = dataSource.beneficiaryAppellation()

    suspend fun prompt(body: PromptBody) = dataSource.prompt(body)

    suspend fun find() = dataSource.find()

    /**
     * Takes the same SlaInfoAreaBody type as verify.
     */
    suspend fun slaInfoArea(body: SlaInfoAreaBody) = dataSource.slaInfoArea(body)

    /**
     * Takes the same PickupBody type as submitOrder, so one body can be priced and then submitted.
     */
    suspend fun getFreightPay(submitBody: PickupBody) = dataSource.getFreightPay(submitBody)

    suspend fun submitOrder(submitBody: PickupBody) = dataSource.submitOrder(submitBody)

    suspend fun parcelPrint(id: String) = dataSource.parcelPrint(id)

    suspend fun printRoute(id: String) = dataSource.printRoute(id)

    suspend fun printReceipt(batchNo: String) = dataSource.printReceipt(batchNo)

    suspend fun beneficiary(body: BeneficiaryBody) =
        dataSource.beneficiary(body)

    /**
     * The only method here that forwards under a different name, customerInfo.
     */
    suspend fun getCustomerInfo(mobile: String) = dataSource.customerInfo(mobile)

    suspend fun cancelOrder(id: String) = dataSource.cancelOrder(id)
}
