/*
 * Passes apply detail, list and cancel requests straight to the injected ApplyDataSource and
 * returns its results, adding no caching or mapping of its own.
 */
package com.velmebex.express.amazon.apply

import com.velmebex.express.amazon.apply.data.ApplyDataSource
import com.velmebex.express.amazon.apply.data.model.CancelBody
import javax.inject.Inject

class ApplyRepository @Inject constructor(
    private val dataSource: ApplyDataSource
) {

    suspend fun applyDetail(applyId: String) = dataSource.applyDetail(applyId)

    suspend fun applyList(applyState: String) = dataSource.applyList(applyState)

    suspend fun cancel(body: CancelBody) = dataSource.cancel(body)
}
