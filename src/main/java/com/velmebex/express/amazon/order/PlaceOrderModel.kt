/*
 * Exposes order-flow requests (customer lookup, pickup submission, freight payment, cancellation,
 * printing, SLA area, prompts and beneficiaries) to the UI as observable result holders. Each
 * public method launches a coroutine in viewModelScope, calls one repository method with its
 * arguments, wraps the returned value in a Resource and sets it on the matching holder. Calls run
 * independently of each other, so results land in whatever order the repository finishes them. The
 * only chained step is slaInfoArea, which starts verify with the same body after its own result is
 * set.
 */
package com.velmebex.express.amazon.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.express.amazon.order.data.model.CustomerInfo
import com.velmebex.express.amazon.order.data.model.OrderResponse
import com.velmebex.express.amazon.order.data.model.PickupBody
import com.velmebex.express.amazon.prefill.data.model.Appellation
import com.velmebex.express.amazon.prefill.data.model.BeneficiaryBody
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import com.velmebex.express.amazon.prefill.data.model.HappyReturnItems
import com.velmebex.express.amazon.prefill.data.model.Prompt
import com.velmebex.express.amazon.prefill.data.model.PromptBody
import com.velmebex.express.amazon.prefill.data.model.SlaInfoArea
import com.velmebex.express.amazon.prefill.data.model.SlaInfoAreaBody
import com.velmebex.express.amazon.print.data.model.PrintInfo
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.livedata.MutableResultHolder
import app.livedata.Resource

@HiltViewModel
class PlaceOrderModel @Inject constructor(private val repository: OrderRepository) : ViewModel() {

    private val mutableCustomerInfo = MutableResultHolder<List<CustomerInfo>>()
    /**
     * Each public val here refers to the same holder object as its private counterpart, so
     * observers see exactly what the launch blocks set; costomerInfo is the name callers observe.
     */
    val costomerInfo = mutableCustomerInfo

    private val mutablePickupBody = MutableResultHolder<OrderResponse>()
    val pickupBody = mutablePickupBody

    private val mutableFreightPay = MutableResultHolder<ConfirmOrder>()
    val freightPay = mutableFreightPay

    private val mutableCancelOrder = MutableResultHolder<Any>()
    val cancelOrder = mutableCancelOrder

    private val mutableParcelPrint = MutableResultHolder<PrintInfo>()
    val parcelPrint = mutableParcelPrint

    private val mutablePrintReceipt = MutableResultHolder<PrintReceipt>()
    val printReceipt = mutablePrintReceipt

    private val mutablePrintRoute = MutableResultHolder<Any>()
    val printRoute = mutablePrintRoute

    private val mutableSlaInfoArea = MutableResultHolder<SlaInfoArea>()
    val slaInfoArea = mutableSlaInfoArea

    private val mutablePrompt = MutableResultHolder<List<Prompt>>()
    val prompt = mutablePrompt

    private val mutableVerify = MutableResultHolder<Any>()
    val verify = mutableVerify

    /**
     * These three holders have no private counterpart and are set directly by the methods of the
     * same name.
     */
    val beneficiary = MutableResultHolder<Any>()

    val beneficiaryAppellation = MutableResultHolder<List<Appellation>>()

    val find = MutableResultHolder<List<HappyReturnItems>>()

    fun beneficiary(body: BeneficiaryBody) {
        viewModelScope.launch {
            beneficiary.setValue(Resource(repository.beneficiary(body)))
        }
    }

    fun beneficiaryAppellation() {
        viewModelScope.launch {
            beneficiaryAppellation.setValue(Resource(repository.beneficiaryAppellation()))
        }
    }

    fun cancelOrder(id: String) {
        viewModelScope.launch {
            mutableCancelOrder.setValue(Resource(repository.cancelOrder(id)))
        }
    }

    fun find() {
        viewModelScope.launch {
            find.setValue(Resource(repository.find()))
        }
    }

    fun getCustomerInfo(mobile: String) {
        viewModelScope.launch {
            mutableCustomerInfo.setValue(Resource(repository.getCustomerInfo(mobile)))
        }
    }

    /**
     * Fills parcelPrint from repository.parcelPrint(id); no holder here is named after
     * orderBatchList.
     */
    fun orderBatchList(id: String) {
        viewModelScope.launch {
            mutableParcelPrint.setValue(Resource(repository.parcelPrint(id)))
        }
    }

    fun printReceipt(batchNo: String) {
        viewModelScope.launch {
            mutablePrintReceipt.setValue(Resource(repository.printReceipt(batchNo)))
        }
    }

    fun printRoute(id: String) {
        viewModelScope.launch {
            mutablePrintRoute.setValue(Resource(repository.printRoute(id)))
        }
    }

    fun prompt(body: PromptBody) {
        viewModelScope.launch {
            mutablePrompt.setValue(Resource(repository.prompt(body)))
        }
    }

    /**
     * If repository.slaInfoArea throws, the launch block stops before setting the holder, so
     * verify is not started either.
     */
    fun slaInfoArea(body: SlaInfoAreaBody) {
        viewModelScope.launch {
            mutableSlaInfoArea.setValue(Resource(repository.slaInfoArea(body)))
            // Once the SLA area result is posted, verify the same body as well
            verify(body)
        }
    }

    /**
     * submitOrder and getFreightPay take the same PickupBody type but call different repository
     * methods, filling pickupBody and freightPay respectively.
     */
    fun submitOrder(submitBody: PickupBody) {
        viewModelScope.launch {
            mutablePickupBody.setValue(Resource(repository.submitOrder(submitBody)))
        }
    }

    /**
     * Can be called on its own; when reached through slaInfoArea it runs in its own coroutine,
     * started only after the SLA area result has been set.
     */
    fun verify(body: SlaInfoAreaBody) {
        viewModelScope.launch {
            mutableVerify.setValue(Resource(repository.verify(body)))
        }
    }

    fun getFreightPay(submitBody: PickupBody) {
        viewModelScope.launch {
            mutableFreightPay.setValue(Resource(repository.getFreightPay(submitBody)))
        }
    }
}
