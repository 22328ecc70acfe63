/*
 * Connects screens for packing-material requests, approvals, statistics and stock counts to
 * PackingRepository. Each public method launches a coroutine in viewModelScope and calls the
 * matching repository method with its arguments. It wraps the returned value in Resource and
 * assigns it to that operation's result holder, which screens read; no method returns a result
 * directly. The holders are the only state, and no method reads another's holder, so the calls
 * need no set order. Pending requests are cancelled along with the ViewModel.
 */
package com.velmebex.express.amazon.packing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.express.amazon.packing.data.model.ApplyDetail
import com.velmebex.express.amazon.packing.data.model.ApprovalRegion
import com.velmebex.express.amazon.packing.data.model.ItemsPacking
import com.velmebex.express.amazon.packing.data.model.Materials
import com.velmebex.express.amazon.packing.data.model.PackingApplyEd
import com.velmebex.express.amazon.packing.data.model.PackingApplyEdBody
import com.velmebex.express.amazon.packing.data.model.PackingApplySendAgainBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalConfirmBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalExportBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalList
import com.velmebex.express.amazon.packing.data.model.PackingList
import com.velmebex.express.amazon.packing.data.model.PackingStatistics
import com.velmebex.express.amazon.packing.data.model.RevokeApplyBody
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import app.livedata.MutableResultHolder
import app.livedata.Resource
import javax.inject.Inject

@HiltViewModel
class PackingViewModel @Inject constructor(private val repository: PackingRepository) : ViewModel() {
    /**
     * Each private holder is exposed through a public property of the same mutable type that
     * refers to the same object, so writes through either name land in one place.
     */
    private val packagingListMutable = MutableResultHolder<PackingList>()
    val packagingList: MutableResultHolder<PackingList> = packagingListMutable
    private val statisticsMutable = MutableResultHolder<List<PackingStatistics>>()
    val statistics: MutableResultHolder<List<PackingStatistics>> = statisticsMutable
    private val applyMutable = MutableResultHolder<Any?>()
    val apply: MutableResultHolder<Any?> = applyMutable
    private val applyDetailMutable = MutableResultHolder<ApplyDetail>()
    val applyDetail: MutableResultHolder<ApplyDetail> = applyDetailMutable
    private val applyPackagingListMutable = MutableResultHolder<PackingApplyEd>()
    val applyPackagingList: MutableResultHolder<PackingApplyEd> = applyPackagingListMutable
    private val revokeApplyMutable = MutableResultHolder<Any?>()
    val revokeApply: MutableResultHolder<Any?> = revokeApplyMutable
    private val confirmReceiveMutable = MutableResultHolder<Any?>()
    val confirmReceive: MutableResultHolder<Any?> = confirmReceiveMutable
    private val regionsMutable = MutableResultHolder<List<ApprovalRegion>>()
    val regions: MutableResultHolder<List<ApprovalRegion>> = regionsMutable
    private val approvalListMutable = MutableResultHolder<PackingApprovalList>()
    val approvalList: MutableResultHolder<PackingApprovalList> = approvalListMutable
    private val approvalPassMutable = MutableResultHolder<Any?>()
    val approvalPass: MutableResultHolder<Any?> = approvalPassMutable
    private val approvalRefusedMutable = MutableResultHolder<Any?>()
    val approvalRefused: MutableResultHolder<Any?> = approvalRefusedMutable
    private val remindMutable = MutableResultHolder<Boolean>()
    val remind: MutableResultHolder<Boolean> = remindMutable
    private val byEmailMutable = MutableResultHolder<Any>()
    val byEmail: MutableResultHolder<Any> = byEmailMutable
    /**
     * This holder has no private twin and is filled only by stockNumList.
     */
    val stockNumListResult =MutableResultHolder<List<ItemsPacking>>()
    fun packagingList() {
        viewModelScope.launch {
            // There is no try/catch here, so any error reporting happens inside the repository or
            // Resource; an exception thrown by the call ends this coroutine before the assignment.
            packagingListMutable.value = Resource(repository.packagingList())
        }
    }

    /**
     * Both bounds are passed on unchanged, null included, and nothing here checks that startDate
     * comes before endDate.
     */
    fun statistics(startDate: Long?, endDate: Long?) {
        viewModelScope.launch {
            statisticsMutable.value = Resource(repository.statistics(startDate, endDate))
        }
    }

    fun apply(body: Materials) {
        viewModelScope.launch {
            applyMutable.value = Resource(repository.apply(body))
        }
    }

    fun applyDetail(id: Int) {
        viewModelScope.launch {
            applyDetailMutable.value = Resource(repository.applyDetail(id))
        }
    }

    /**
     * Repeated calls start independent coroutines, so the holder keeps whichever response finishes
     * last. For example, after calls with page 1 and then page 2, a slow page-1 reply arriving
     * after page 2 leaves the holder showing page 1.
     */
    fun applyPackagingList(pageNum: Int) {
        viewModelScope.launch {
            applyPackagingListMutable.value =
                Resource(repository.applyPackagingList(PackingApplyEdBody(pageNum)))
        }
    }

    fun revokeApply(body: RevokeApplyBody) {
        viewModelScope.launch {
            revokeApplyMutable.value = Resource(repository.revokeApply(body))
        }
    }

    /**
     * Like receiveAgainResult and stockNumListResult, this is a public holder with no separate
     * private field.
     */
    val applySendAgainResult = MutableResultHolder<Any?>()
    fun applySendAgain(body: PackingApplySendAgainBody) {
        viewModelScope.launch {
            applySendAgainResult.value = Resource(repository.applySendAgain(body))
        }
    }

    /**
     * This method takes the same RevokeApplyBody type as revokeApply but writes to its own holder,
     * so a revoke result and a receipt confirmation never overwrite each other.
     */
    fun confirmReceive(body: RevokeApplyBody) {
        viewModelScope.launch {
            confirmReceiveMutable.value = Resource(repository.confirmReceive(body))
        }
    }

    fun regions() {
        viewModelScope.launch {
            regionsMutable.value = Resource(repository.regions())
        }
    }

    fun approvalList(body: PackingApprovalBody) {
        viewModelScope.launch {
            approvalListMutable.value = Resource(repository.approvalList(body))
        }
    }

    /**
     * approvalPass and approvalRefused take the same body type and differ only in the repository
     * call and the holder they fill.
     */
    fun approvalPass(body: PackingApprovalConfirmBody) {
        viewModelScope.launch {
            approvalPassMutable.value = Resource(repository.approvalPass(body))
        }
    }

    fun approvalRefused(body: PackingApprovalConfirmBody) {
        viewModelScope.launch {
            approvalRefusedMutable.value = Resource(repository.approvalRefused(body))
        }
    }

    /**
     * The result is typed Boolean, unlike the Any? holders used by the other actions.
     */
    fun remind() {
        viewModelScope.launch {
            remindMutable.value = Resource(repository.remind())
        }
    }

    fun byEmail(body: PackingApprovalExportBody) {
        viewModelScope.launch {
            byEmailMutable.value = Resource(repository.byEmail(body))
        }
    }

    val receiveAgainResult = MutableResultHolder<Any?>()
    /**
     * Only the id is sent; the result goes to receiveAgainResult.
     */
    fun receiveAgain(id: Int) {
        viewModelScope.launch {
            receiveAgainResult.value = Resource(repository.receiveAgain(id))
        }
    }

    /**
     * The showAll flag is forwarded unchanged to the repository.
     */
    fun stockNumList(showAll:Boolean) {
        viewModelScope.launch {
            stockNumListResult.value = Resource(repository.stockNumList(showAll))
        }
    }
}
