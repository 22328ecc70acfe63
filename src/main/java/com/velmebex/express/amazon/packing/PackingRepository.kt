/*
 * Forwards packing calls to PackingDataSource. Every method is a suspend function that passes its
 * arguments straight through and returns whatever the data source returns. Callers must run these
 * from a coroutine. The repository keeps no state and adds no caching, mapping or error handling,
 * so failures from the data source reach the caller directly.
 */
package com.velmebex.express.amazon.packing

import com.velmebex.express.amazon.packing.data.PackingDataSource
import com.velmebex.express.amazon.packing.data.model.Materials
import com.velmebex.express.amazon.packing.data.model.PackingApplyEdBody
import com.velmebex.express.amazon.packing.data.model.PackingApplySendAgainBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalConfirmBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalExportBody
import com.velmebex.express.amazon.packing.data.model.RevokeApplyBody
import javax.inject.Inject

/**
 * Constructor injection supplies the single data source that every method below delegates to.
 */
class PackingRepository @Inject constructor(private val dataSource: PackingDataSource) {

    suspend fun applyDetail(id: Int) = dataSource.applyDetail(id)

    suspend fun apply(body: Materials) = dataSource.apply(body)

    suspend fun revokeApply(body: RevokeApplyBody) = dataSource.revokeApply(body)

    suspend fun applyPackagingList(body: PackingApplyEdBody) =
        dataSource.applyPackagingList(body)

    /**
     * confirmReceive reuses RevokeApplyBody, so one body type serves both revoking an application
     * and confirming its receipt.
     */
    suspend fun confirmReceive(body: RevokeApplyBody) = dataSource.confirmReceive(body)

    suspend fun receiveAgain(id: Int) = dataSource.receiveAgain(id)

    suspend fun applySendAgain(body: PackingApplySendAgainBody) =
        dataSource.applySendAgain(body)

    suspend fun byEmail(body: PackingApprovalExportBody) = dataSource.byEmail(body)

    suspend fun packagingList() = dataSource.packagingList()

    suspend fun approvalList(body: PackingApprovalBody) =
        dataSource.approvalList(body)

    suspend fun approvalPass(body: PackingApprovalConfirmBody) =
        dataSource.approvalPass(body)

    suspend fun approvalRefused(body: PackingApprovalConfirmBody) =
        dataSource.approvalRefused(body)

    suspend fun stockNumList(showAll: Boolean) = dataSource.stockNumList(showAll)

    suspend fun remind() = dataSource.remind()

    /**
     * Both dates are nullable and passed on unchanged, so the data source decides how a missing
     * bound is treated.
     */
    suspend fun statistics(startDate: Long?, endDate: Long?) = dataSource.statistics(startDate, endDate)

    suspend fun regions() = dataSource.regions()
}
