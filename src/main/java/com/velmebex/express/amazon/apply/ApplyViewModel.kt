/*
 * Keeps one result holder for each request type: list, detail and cancel. Each public method
 * launches a coroutine in viewModelScope and awaits the matching repository call. It then wraps
 * the returned value in a Resource and sets it on the holder, which screens such as
 * ApplyListFragment observe.
 */
package com.velmebex.express.amazon.apply

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.livedata.MutableResultHolder
import app.livedata.Resource
import com.velmebex.express.amazon.apply.data.model.ApplyDetail
import com.velmebex.express.amazon.apply.data.model.ApplyItems
import com.velmebex.express.amazon.apply.data.model.CancelBody
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ApplyViewModel @Inject constructor(
    private val repository: ApplyRepository
) : ViewModel() {
    private val mutableApplyList = MutableResultHolder<List<ApplyItems>>()
    val applyList: MutableResultHolder<List<ApplyItems>> = mutableApplyList

    private val mutableApplyDetail = MutableResultHolder<ApplyDetail>()
    val applyDetail: MutableResultHolder<ApplyDetail> = mutableApplyDetail

    private val mutableCancel = MutableResultHolder<Any?>()
    val cancel: MutableResultHolder<Any?> = mutableCancel

    fun applyDetail(applyId: String) {
        viewModelScope.launch {
            mutableApplyDetail.value = Resource(repository.applyDetail(applyId))
        }
    }

    /**
     * Every call starts a separate coroutine and none cancels an earlier one. The holder therefore
     * keeps whichever result was set last, and any coroutines still running end when the view
     * model is cleared.
     */
    fun applyList(applyState: String) {
        viewModelScope.launch {
            mutableApplyList.value = Resource(repository.applyList(applyState))
        }
    }

    fun cancel(body: CancelBody) {
        viewModelScope.launch {
            mutableCancel.value = Resource(repository.cancel(body))
        }
    }
}
