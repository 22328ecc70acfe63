/*
 * Network methods each wrap one ApproveApi call in runCatching and accept only code 1, so a thrown
 * error and a refused request look alike to the screens: null, or false from approve.
 * requestApprove and updateApprove both reshape their input into one CustomApproveBody and funnel
 * through approve, which adds the stored client id just before sending.
 */
package com.velmebex.express.amazon.identify

import android.app.Activity
import androidx.fragment.app.Fragment
import com.velmebex.express.amazon.order.data.model.CustomApproveBody
import com.velmebex.identity.certification.IdCertificationBiz
import com.velmebex.identity.data.ApproveBody
import com.velmebex.identity.data.ApproveInfo
import com.velmebex.identity.data.RejectBody
import com.velmebex.identity.data.UpdateApproveBody
import com.velmebex.identity.data.UploadBody
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.express.login.CheckVersionUpdate
import dagger.hilt.android.EntryPointAccessors
import profile.ProfileStore
import retrofit2.await

/**
 * Certifies the counter's customer through ApproveApi: the photos go to object storage with the
 * credentials from upLoadPhoto, then approve sends their keys for the client looked up by phone
 * (stored as clientId_fdp). Every screen of the flow ends by closing the certification page.
 */
class IdCertificationBizImpl : IdCertificationBiz {

    // The app's signed-in Retrofit, as InsuranceDialog reaches it from outside Hilt.
    private val approveApi: ApproveApi by lazy {
        // Resolved on first use rather than at construction, so the Hilt application component
        // only has to exist by the first request; later calls reuse the same ApproveApi.
        EntryPointAccessors.fromApplication(ApplicationHolder.applicationContext(), CheckVersionUpdate.RetrofitEntryPoint::class.java)
            .getByRetrofit().create(ApproveApi::class.java)
    }

    // The counter flow keeps no approve state of its own, so no rejected certification is refilled.
    override suspend fun getApproveState(activity: Activity): Int? = null

    /**
     * An exception, a null body or a code other than 1 all give null; for example a reply with
     * code 0 yields no RejectBody even if it carries data.
     */
    override suspend fun getApproveReject(activity: Activity): RejectBody? =
        runCatching { approveApi.findReject().await() }.getOrNull()?.takeIf { it.code == 1 }?.data

    // ApproveApi offers no look-up of an approved certification.
    override suspend fun searchApprove(): ApproveInfo? = null

    override suspend fun requestApprove(approveBody: ApproveBody): Boolean? = approve(
        CustomApproveBody(
            approveBody.nationalityCategory,
            approveBody.credentials,
            approveBody.credentials_num,
            approveBody.customer_type_category,
            approveBody.mobile,
            approveBody.credentials_category
        )
    )

    /**
     * Images whose object_key is null are dropped, so a list of three with one missing key sends
     * two keys; no mobile or customer type is sent on this path.
     */
    override suspend fun updateApprove(updateApproveBody: UpdateApproveBody): Boolean? = approve(
        CustomApproveBody(
            updateApproveBody.nationality_category,
            updateApproveBody.image_info_list.mapNotNull { it.object_key },
            updateApproveBody.credentials_num,
            null,
            null,
            updateApproveBody.nationality_category
        )
    )

    /**
     * Overwrites client_id on the passed body each call; unlike the interface's Boolean?, this
     * never yields null: failure is plain false.
     */
    private suspend fun approve(body: CustomApproveBody): Boolean {
        body.client_id = ProfileStore.getCustomAppProfile("clientId_fdp")
        return runCatching { approveApi.approve(body).await() }.getOrNull()?.code == 1
    }

    override suspend fun requestUploadImage(fileName: String?, filePath: String?): UploadBody? =
        runCatching { approveApi.upLoadPhoto(fileName).await() }.getOrNull()?.takeIf { it.code == 1 }?.data

    // Nothing in the counter flow waits for these results.
    override fun approveResult(success: Boolean) {}

    override fun codResult(codEnable: Boolean) {}

    override fun skip(activity: Activity) = activity.finish()

    override fun afterSucceeded(activity: Activity) = activity.finish()

    override fun onBack(activity: Activity) = activity.finish()

    /**
     * Finishes the fragment's host activity; requireActivity throws if the fragment is no longer
     * attached.
     */
    override fun openCod(fragment: Fragment) = fragment.requireActivity().finish()
}
