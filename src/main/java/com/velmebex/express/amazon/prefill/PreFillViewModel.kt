/*
 * Exposes the pre-fill order-batch operations as observable results. Each public call starts a
 * coroutine in viewModelScope, calls the matching repository method with its arguments unchanged,
 * wraps the return in Resource and assigns it to that operation's own MutableResultHolder. The
 * operations share no state except the repository, so they can be called in any order. A repeated
 * call replaces the earlier value in the same holder.
 */
package com.velmebex.express.amazon.prefill

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.express.amazon.prefill.data.model.BuyerDesc
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrderBody
import com.velmebex.express.amazon.prefill.data.model.OrderBatchDetail
import com.velmebex.express.amazon.prefill.data.model.OrderBatchList
import com.velmebex.express.amazon.prefill.data.model.OrderInfoList
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.livedata.MutableResultHolder
import app.livedata.Resource

/**
 * Hilt builds this ViewModel and passes in the repository through the injected constructor.
 */
@HiltViewModel
class PreFillViewModel @Inject constructor(private val repository: PreFillRepository) :
    ViewModel() {
    private val mutableOrderBatchList = MutableResultHolder<OrderBatchList>()
    /**
     * The getter returns the backing holder itself, so observers see every value assigned by
     * orderBatchList.
     */
    val orderBatchList: MutableResultHolder<OrderBatchList> get() = mutableOrderBatchList

    /**
     * 待确订单列表
     */
    fun orderBatchList(srcPhone: String? = null, pageNum: Int) {
        viewModelScope.launch {
            // viewModelScope is cancelled when the ViewModel is cleared, so a request still
            // pending then may never set a value.
            mutableOrderBatchList.value = Resource(repository.orderBatchList(srcPhone, pageNum))
        }
    }

    private val mutableOrderBatchDetail = MutableResultHolder<OrderBatchDetail>()
    val desc: MutableResultHolder<OrderBatchDetail> get() = mutableOrderBatchDetail

    /**
     * send订单展开列表
     */
    fun getDesc(orderBatchId: String) {
        viewModelScope.launch {
            mutableOrderBatchDetail.value = Resource(repository.getDesc(orderBatchId))
        }
    }

    private val mutableConfirmOrder = MutableResultHolder<ConfirmOrder>()
    val confirmOrder: MutableResultHolder<ConfirmOrder> get() = mutableConfirmOrder

    /**
     * 确认订单
     */
    fun confirmOrder(body: ConfirmOrderBody) {
        viewModelScope.launch {
            mutableConfirmOrder.value = Resource(repository.confirmOrder(body))
        }
    }

    /**
     * Typed Any? so the repository result can be wrapped whatever it is, including null.
     */
    private val mutableCancelOrder = MutableResultHolder<Any?>()
    val cancelOrder: MutableResultHolder<Any?> get() = mutableCancelOrder

    /**
     * 取消订单
     */
    fun cancelOrder(id: String) {
        viewModelScope.launch {
            mutableCancelOrder.value = Resource(repository.cancelOrder(id))
        }
    }

    private val mutableOrderFinish = MutableResultHolder<Any?>()
    val orderFinish: MutableResultHolder<Any?> get() = mutableOrderFinish

    fun orderFinish(id: String) {
        viewModelScope.launch {
            mutableOrderFinish.value = Resource(repository.orderFinish(id))
        }
    }

    private val mutableEstimatedCost = MutableResultHolder<ConfirmOrder>()
    val estimatedCost: MutableResultHolder<ConfirmOrder> get() = mutableEstimatedCost

    /**
     * 预估费用
     */
    fun estimatedCost(list: OrderInfoList?) {
        viewModelScope.launch {
            mutableEstimatedCost.value = Resource(repository.estimatedCost(list))
        }
    }


    private val mutableConfirmFinish = MutableResultHolder<Any?>()
    val confirmFinish: MutableResultHolder<Any?> get() = mutableConfirmFinish

    /**
     * 完成订单
     */
    fun confirmFinish(orderId: String) {
        viewModelScope.launch {
            mutableConfirmFinish.value = Resource(repository.confirmFinish(orderId))
        }
    }

    private val mutableBuyerDesc = MutableResultHolder<List<BuyerDesc>>()
    val buyerDesc: MutableResultHolder<List<BuyerDesc>> get() = mutableBuyerDesc

    /**
     * 客户发送的地址描述信息
     */
    fun buyerDesc(orderBatchId: String) {
        viewModelScope.launch {
            mutableBuyerDesc.value = Resource(repository.buyerDesc(orderBatchId))
        }
    }

    /**
     * These string keys are not read anywhere in this class.
     */
    companion object {
        const val REQUEST_KEY_FINISH = "pre_fill_finish"
        const val ARG_FINISH = "finish"
    }
}
