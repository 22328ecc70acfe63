/*
 * Fetches history order data for a screen and publishes each result in its own holder. Every
 * public method launches a coroutine in viewModelScope, calls the matching repository method,
 * wraps what it returns in Resource and assigns it to one holder. The methods share no state with
 * each other. Repeated calls to one method overwrite its holder, so it keeps whichever result was
 * assigned last.
 */
package com.velmebex.express.amazon.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.express.amazon.history.data.model.CancelBatchBody
import com.velmebex.express.amazon.history.data.model.ExportOrderListBody
import com.velmebex.express.amazon.history.data.model.HistoryOrderList
import com.velmebex.express.amazon.history.data.model.OrderInfoDesc
import com.velmebex.express.amazon.history.data.model.OrderInfoList
import com.velmebex.express.amazon.history.data.model.OrderRouteList
import com.velmebex.express.amazon.history.data.model.ParcelRouteList
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.livedata.Resource
import app.livedata.MutableResultHolder as ResultHolder

/**
 * Hilt builds this view model and supplies the repository, so it needs no factory of its own.
 */
@HiltViewModel
class HistoryOrderBatchListViewModel @Inject constructor(
    private val repository: HistoryOrderRepository
) : ViewModel() {
    /**
     * Each private holder is exposed through a public property that refers to the same object, so
     * observers see every assignment made here.
     */
    private val mutableOrderBatchList = ResultHolder<HistoryOrderList>()
    val orderBatchList: ResultHolder<HistoryOrderList> = mutableOrderBatchList

    private val mutableParcelRouteList = ResultHolder<ParcelRouteList>()
    val parcelRouteList: ResultHolder<ParcelRouteList> = mutableParcelRouteList

    private val mutableOrderInfoList = ResultHolder<List<OrderInfoList>>()
    val orderInfoList: ResultHolder<List<OrderInfoList>> = mutableOrderInfoList

    private val mutableOrderRouteList = ResultHolder<List<OrderRouteList>>()
    val orderRouteList: ResultHolder<List<OrderRouteList>> = mutableOrderRouteList

    private val mutableOrderInfoDesc = ResultHolder<OrderInfoDesc>()
    val orderInfoDesc: ResultHolder<OrderInfoDesc> = mutableOrderInfoDesc

    /**
     * The export and cancel results are held as Any? and passed through unchanged from the
     * repository.
     */
    private val mutableExportOrderList = ResultHolder<Any?>()
    val exportOrderList: ResultHolder<Any?> = mutableExportOrderList

    private val mutableCancelBatch = ResultHolder<Any?>()
    val cancelBatch: ResultHolder<Any?> = mutableCancelBatch

    /**
     * The coroutine is cancelled with viewModelScope, so a result that arrives after the view
     * model is cleared is never assigned.
     */
    fun cancelBatch(body: CancelBatchBody) {
        viewModelScope.launch {
            mutableCancelBatch.value = Resource(repository.cancelBatch(body))
        }
    }

    fun exportOrderList(body: ExportOrderListBody) {
        viewModelScope.launch {
            mutableExportOrderList.value = Resource(repository.exportOrderList(body))
        }
    }

    /**
     * A null state is passed on as given, leaving any state filtering to the repository.
     */
    fun orderBatchList(dateString: String, pageNum: Int, state: Int? = null) {
        viewModelScope.launch {
            // Each page replaces the previous value rather than being appended, so accumulating
            // pages across pageNum values must happen in the observer.
            mutableOrderBatchList.value = Resource(
                repository.orderBatchList(dateString, pageNum, state)
            )
        }
    }

    fun orderInfoDesc(id: String) {
        viewModelScope.launch {
            mutableOrderInfoDesc.value = Resource(repository.orderInfoDesc(id))
        }
    }

    fun orderInfoList(id: String) {
        viewModelScope.launch {
            mutableOrderInfoList.value = Resource(repository.orderInfoList(id))
        }
    }

    fun orderRouteList(orderId: String) {
        viewModelScope.launch {
            mutableOrderRouteList.value = Resource(repository.orderRouteList(orderId))
        }
    }

    fun parcelRouteList(pno: String) {
        viewModelScope.launch {
            mutableParcelRouteList.value = Resource(repository.parcelRouteList(pno))
        }
    }
}
