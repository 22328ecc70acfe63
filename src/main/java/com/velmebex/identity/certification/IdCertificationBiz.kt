/*
 * Splits into suspending requests, which the screens await for data or a yes or no, and plain
 * hooks that report a result or decide where the user goes next; navigation hooks receive the
 * activity or fragment they act on.
 */
package com.velmebex.identity.certification

import android.app.Activity
import androidx.fragment.app.Fragment
import com.velmebex.identity.data.ApproveBody
import com.velmebex.identity.data.ApproveInfo
import com.velmebex.identity.data.RejectBody
import com.velmebex.identity.data.UpdateApproveBody
import com.velmebex.identity.data.UploadBody

/**
 * What the certification screens need from the app: its requests and where to go afterwards.
 * The implementation is named by the manifest meta-data read in IdCertificationBizImplHelper.
 */
interface IdCertificationBiz {

    /** The stored approve state as an ApproveState ordinal, or null when none is known. */
    suspend fun getApproveState(activity: Activity): Int?

    suspend fun getApproveReject(activity: Activity): RejectBody?

    suspend fun searchApprove(): ApproveInfo?

    /** True once the server accepted the certification. */
    suspend fun requestApprove(approveBody: ApproveBody): Boolean?

    suspend fun updateApprove(updateApproveBody: UpdateApproveBody): Boolean?

    /** Upload credentials for one image, or null when they could not be had. */
    suspend fun requestUploadImage(fileName: String?, filePath: String?): UploadBody?

    fun approveResult(success: Boolean)

    /**
     * These hooks return nothing, so an implementation may leave them empty when the app needs no
     * reaction.
     */
    fun codResult(codEnable: Boolean)

    fun skip(activity: Activity)

    fun afterSucceeded(activity: Activity)

    fun onBack(activity: Activity)

    fun openCod(fragment: Fragment)
}
