/*
 * Shows the detail of one packing application, whose id comes from the fragment arguments, and
 * lets the user act on it from a bottom button. When the view is ready, the fragment asks the view
 * model for the detail and observes three results: the detail itself, a receive confirmation and a
 * resubmission. Each detail result goes through renderDetail, which recolours and shows or hides
 * widgets by the numeric state and stores that state. The click handler reads the stored state to
 * pick its action. A confirmation reloads the detail, and a resubmission closes the host activity
 * with RESULT_OK.
 */
package com.velmebex.express.amazon.packing.apply

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.result.onSuccess
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.packing.PackingViewModel
import com.velmebex.express.amazon.packing.apply.adapter.RecordEntryAdapter
import com.velmebex.express.amazon.packing.data.model.ApplyDetail
import com.velmebex.express.amazon.packing.data.model.RevokeApplyBody
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import java.text.SimpleDateFormat
import app.livedata.LiveDataObserver
import org.jetbrains.anko.alert
import app.ui.toast.ToastUtils

@AndroidEntryPoint
class PackingApplyDetailFragment : PackingApplyDetailFragmentBase() {

    /**
     * Stays 0 when there are no arguments or the ARG_ID key is missing, and the detail is then
     * requested with id 0.
     */
    private var applyId = 0

    private val viewModel: PackingViewModel by viewModels()

    private lateinit var adapter: RecordEntryAdapter

    /**
     * Holds the state of the last rendered detail and is read only by the bottom button's click
     * handler. It is 0 until the first detail arrives.
     */
    private var state:Int = 0

    /**
     * Formats epoch milliseconds with the device's default locale and time zone. The detail times
     * are multiplied by 1000 before formatting, so they are treated as seconds.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    override fun getLayoutRes(): Int = R.layout.fragment_packing_apply_detail_layout

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * applyId must be read before the request, and the adapter must be created before any observer
     * can call renderDetail, which uses it.
     */
    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        arguments?.let {
            applyId = it.getInt(ARG_ID,0)
        }
        adapter = RecordEntryAdapter()
        // The request is sent before the observers are registered. LiveData still hands its latest
        // value to an observer once that observer becomes active.
        viewModel.applyDetail(applyId)
        observeViewModel()
        requireView().findViewById<TextView>(R.id._ad_sure_receive)
            .clickWithTrigger {
                // State 4 resubmits at once with no dialog. Every other state, including 0 before
                // any detail has loaded, asks for confirmation first and sends confirmReceive only
                // on the positive button.
                if(state==4){
                    viewModel.receiveAgain(applyId)
                }else{
                    requireActivity().alert(resources.getString(R.string.please_check_receieving)) {
                        positiveButton(R.string.confirm) { _ ->
                            viewModel.confirmReceive(RevokeApplyBody(applyId))
                        }
                        // The cancel button only closes the dialog, so nothing is sent.
                        negativeButton(R.string.cancel) { _ -> }
                    }
                        .show()
                }

            }
        // A click anywhere on the title bar closes the host activity.
        requireView().findViewById<TitleBar>(R.id._title_apply_detail)
            .clickWithTrigger {
                _mActivity.finish()
            }
    }

    private fun observeViewModel() {
        viewModel.applyDetail.observe(this@PackingApplyDetailFragment, LiveDataObserver {
            it.onSuccess { _, _, result ->
                renderDetail(result)
            }
        })

        // A successful confirmation triggers a fresh detail request, so the new state reaches the
        // screen through renderDetail and the applyDetail observer.
        viewModel.confirmReceive.observe(this@PackingApplyDetailFragment, LiveDataObserver {
            it.onSuccess { _, _, _ ->
                viewModel.applyDetail(applyId)
            }
        })

        viewModel.receiveAgainResult.observe(this@PackingApplyDetailFragment, LiveDataObserver {
            // The server message is ignored, and the toast always shows the fixed commit_success
            // string.
            it.onSuccess { _, message, _ ->
                val msg = getString(R.string.commit_success)
                ToastUtils.dropToast(this@PackingApplyDetailFragment, msg)
                // The result is set before finish so that the launching activity receives
                // RESULT_OK.
                _mActivity.setResult(Activity.RESULT_OK)
                _mActivity.finish()
            }
        })
    }

    /**
     * Only states -1 to 5 have a branch. Any other state skips the when and updates only the
     * shared fields below. Each branch picks the colour pair, whether the bottom action and result
     * groups are shown, and which timestamp _ad_time shows.
     */
    fun renderDetail(detail: ApplyDetail) {
        state = detail.state
        when(detail.state){
            //审核失败
            -1->{
                requireView().findViewById<View>(R.id._view_3).setBackgroundColor(resources.getColor(R.color.color_eff4))
                requireView().findViewById<TextView>(R.id._ad_status).setTextColor(resources.getColor(R.color.color_ff4))
                requireView().findViewById<Group>(R.id._bottom_group).visibility = View.GONE
                requireView().findViewById<Group>(R.id._apply_status_group).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id._apply_result).text = resources.getString(R.string.examine_fail)
                // Multiplying by the Long literal 1000L turns seconds into milliseconds as a Long.
                // For example, 1,700,000,000 becomes 1,700,000,000,000.
                requireView().findViewById<TextView>(R.id._ad_time).text = dateFormat.format(detail.refused_at * 1000L)
            }
            //撤回
            0->{
                requireView().findViewById<View>(R.id._view_3).setBackgroundColor(resources.getColor(R.color.color_f2f3f5))
                requireView().findViewById<TextView>(R.id._ad_status).setTextColor(resources.getColor(R.color.color_909399))
                requireView().findViewById<Group>(R.id._bottom_group).visibility = View.GONE
                requireView().findViewById<Group>(R.id._apply_status_group).visibility = View.GONE
                requireView().findViewById<TextView>(R.id._ad_time).text = dateFormat.format(detail.revoked_at * 1000L)
            }
            1->{
                requireView().findViewById<View>(R.id._view_3).setBackgroundColor(resources.getColor(R.color.color_2e_ed6))
                requireView().findViewById<TextView>(R.id._ad_status).setTextColor(resources.getColor(R.color.color_ed6a0c))
                requireView().findViewById<Group>(R.id._bottom_group).visibility = View.GONE
                requireView().findViewById<Group>(R.id._apply_status_group).visibility = View.GONE
                requireView().findViewById<TextView>(R.id._ad_time).text = dateFormat.format(detail.created_at * 1000L)
            }
            //审核通过
            2->{
                requireView().findViewById<View>(R.id._view_3).setBackgroundColor(resources.getColor(R.color.color_2e_07c))
                requireView().findViewById<TextView>(R.id._ad_status).setTextColor(resources.getColor(R.color.color_07c160))
                requireView().findViewById<Group>(R.id._bottom_group).visibility = View.VISIBLE
                // States 2 and 4 show the same button text, but the click handler resubmits only
                // for state 4. State 2 goes through the confirmation dialog.
                requireView().findViewById<TextView>(R.id._ad_sure_receive).text = resources.getString(R.string.sure_receive)
                requireView().findViewById<Group>(R.id._apply_status_group).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id._apply_result).text =  resources.getString(R.string.approval_pass)
                requireView().findViewById<TextView>(R.id._ad_time).text = dateFormat.format(detail.approved_at * 1000L)
            }
            3->{
                requireView().findViewById<View>(R.id._view_3).setBackgroundColor(resources.getColor(R.color.color_f2f3f5))
                requireView().findViewById<TextView>(R.id._ad_status).setTextColor(resources.getColor(R.color.color_909399))
                requireView().findViewById<Group>(R.id._bottom_group).visibility = View.GONE
                requireView().findViewById<Group>(R.id._apply_status_group).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id._apply_result).text = resources.getString(R.string.approval_pass)
                // State 3 shows confirm_at here, while the row below still shows approved_at as
                // the approval time.
                requireView().findViewById<TextView>(R.id._ad_time).text = dateFormat.format(detail.confirm_at * 1000L)
            }
            4->{
                requireView().findViewById<View>(R.id._view_3).setBackgroundColor(resources.getColor(R.color.color_2e_ed6))
                requireView().findViewById<TextView>(R.id._ad_status).setTextColor(resources.getColor(R.color.color_ed6a0c))
                requireView().findViewById<Group>(R.id._bottom_group).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id._ad_sure_receive).text = resources.getString(R.string.sure_receive)
                requireView().findViewById<TextView>(R.id._ad_time).text = dateFormat.format(detail.created_at * 1000L)
                requireView().findViewById<TextView>(R.id._ad_sure_receive).isEnabled=true
                requireView().findViewById<TextView>(R.id._apply_result_txt).visibility = View.GONE
                requireView().findViewById<TextView>(R.id._apply_result).visibility = View.GONE
            }
            //已收货
            5->{
                requireView().findViewById<View>(R.id._view_3).setBackgroundColor(resources.getColor(R.color.color_f2f3f5))
                requireView().findViewById<TextView>(R.id._ad_status).setTextColor(resources.getColor(R.color.color_909399))
                requireView().findViewById<TextView>(R.id._ad_time).text = dateFormat.format(detail.confirm_at * 1000L)
                requireView().findViewById<Group>(R.id._bottom_group).visibility = View.GONE
                requireView().findViewById<TextView>(R.id._apply_result_txt).visibility = View.GONE
                requireView().findViewById<TextView>(R.id._apply_result).visibility = View.GONE
            }
        }
        // The approval time row is shown only for states -1, 2 and 3 and for any state without a
        // branch. It always uses approved_at, whatever the state.
        if(detail.state!=1&&detail.state!=0&&detail.state!=4&&detail.state!=5){
            requireView().findViewById<TextView>(R.id._apply_time).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id._apply_time).text = resources.getString(R.string.approval_time) + dateFormat.format(detail.approved_at * 1000L)
        }else{
            requireView().findViewById<TextView>(R.id._apply_time).visibility=View.GONE
        }
        requireView().findViewById<TextView>(R.id._store_id).text = detail.ka_info_id
        requireView().findViewById<TextView>(R.id._store_name).text = detail.applicant_name
        requireView().findViewById<TextView>(R.id._store_manager).text = detail.manager_name
        requireView().findViewById<TextView>(R.id._store_manager_phone).text = detail.manager_phone
        // The adapter is attached again on every render, and updateData receives the new record
        // list each time.
        requireView().findViewById<RecyclerView>(R.id._recycler_packing).adapter = adapter
        adapter.updateData(detail.record_list)

        // States 4 and 5 use fixed strings for the status text. Every other state shows the
        // server-supplied state_name.
        requireView().findViewById<TextView>(R.id._ad_status).text = when(detail.state){
            4->{
                 resources.getString(R.string.apply_time)
            }
            5->{
                getString(R.string.received)
            }
            else->{
                detail.state_name
            }
        }

        // TextUtils.isEmpty is true for both null and an empty string, so the remark group is
        // shown only when there is remark text.
        if(!TextUtils.isEmpty(detail.remark)){
            requireView().findViewById<Group>(R.id._group_remark).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id._apply_result_remark).text = detail.remark
        }else{
            requireView().findViewById<Group>(R.id._group_remark).visibility = View.GONE
        }
    }

    companion object {
        /**
         * Key under which the caller must put the application id as an Int. It is read with getInt
         * and a default of 0.
         */
        const val ARG_ID = "id"
    }
}
