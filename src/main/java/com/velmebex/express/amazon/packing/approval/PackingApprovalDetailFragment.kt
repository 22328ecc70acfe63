/*
 * Shows one packing application loaded by the id in the fragment arguments and lets the user pass
 * or refuse it. The id is requested from PackingViewModel when the view is prepared, and each
 * successful detail result redraws the screen through showApplyDetail. The radio group sets
 * approvalPass, and the submit button then calls either the pass or the refuse request with the
 * trimmed remark. A successful pass or refusal requests the detail again, so the layout follows
 * the new state.
 */
package com.velmebex.express.amazon.packing.approval

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.viewModels
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.packing.PackingViewModel
import com.velmebex.express.amazon.packing.apply.adapter.RecordEntryAdapter
import com.velmebex.express.amazon.packing.data.model.ApplyDetail
import com.velmebex.express.amazon.packing.data.model.PackingApprovalConfirmBody
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.fragment_packing_apply_detail_layout.*
import app.livedata.LiveDataObserver
import app.result.onSuccess
import app.ui.toast.dropToast

@AndroidEntryPoint
class PackingApprovalDetailFragment : PackingApprovalDetailFragmentBase() {

    /**
     * Read from the "id" argument and left at 0 when there are no arguments; the same id is used
     * for loading the detail and for both submissions.
     */
    private var applyId = 0
    private val viewModel: PackingViewModel by viewModels()
    /**
     * Stays false until the pass button is checked, so a submit with no pass selected goes down
     * the refusal path.
     */
    private var approvalPass: Boolean = false
    private lateinit var mAdapter: RecordEntryAdapter

    /**
     * Uses the device's default locale and time zone and formats epoch milliseconds.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    override fun getLayoutRes(): Int = R.layout.fragment_packing_apply_detail_layout

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The adapter is created before the request so showApplyDetail can attach it, and LiveData
     * hands its latest value to the observer added afterwards.
     */
    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        arguments?.let {
            applyId = it.getInt("id", 0)
        }
        mAdapter = RecordEntryAdapter()
        viewModel.applyDetail(applyId)
        observeViewModel()
    }

    /**
     * Any change of selection enables the submit button; ids other than the two buttons leave
     * approvalPass as it was.
     */
    private fun onApprovalChanged(group: RadioGroup?, checkedId: Int) {
        _ad_sure_receive.isEnabled = true
        when (checkedId) {
            R.id._aa_rb_approval_pass -> approvalPass = true
            R.id._aa_rb_approval_no -> approvalPass = false
        }
    }

    private fun observeViewModel() {
        // Only successful results are handled here; a failed load leaves the screen unchanged.
        viewModel.applyDetail.observe(this, LiveDataObserver {
            it.onSuccess { _, _, data -> showApplyDetail(data) }
        })
        // Reloading after success redraws the view for the new state, which hides the approval
        // controls once the state is no longer 1.
        viewModel.approvalPass.observe(this, LiveDataObserver {
            it.onSuccess { _, _, _ ->
                viewModel.applyDetail(applyId)
            }
        })
        viewModel.approvalRefused.observe(this, LiveDataObserver {
            it.onSuccess { _, _, _ ->
                viewModel.applyDetail(applyId)
            }
        })
        _title_apply_detail.clickWithTrigger { _mActivity.finish() }
        _aa_rg_approval?.setOnCheckedChangeListener { group, i -> onApprovalChanged(group, i) }
        // A pass may be sent with an empty remark.
        _ad_sure_receive.clickWithTrigger {
            if (approvalPass) {
                viewModel.approvalPass(PackingApprovalConfirmBody(applyId, _aa_remark.text.toString().trim()))
            } else {
                // A refusal needs a remark
                if (TextUtils.isEmpty(_aa_remark.text.toString().trim())) {
                    dropToast(R.string.remark_is_not_null)
                    return@clickWithTrigger
                }
                viewModel.approvalRefused(PackingApprovalConfirmBody(applyId, _aa_remark.text.toString().trim()))
            }
        }
    }

    private fun showApplyDetail(data: ApplyDetail) {
        // Times come in seconds
        when (data.state) {
            // Each state sets the colours, shows or hides the bottom button, the result group and
            // the approval controls, and picks its own timestamp for _ad_time; a state outside
            // these five leaves them as they were.
            0 -> {
                _view_3.setBackgroundColor(Color.parseColor("#F2F3F5"))
                _ad_status.setTextColor(Color.parseColor("#909399"))
                _bottom_group.visibility = View.GONE
                _apply_status_group.visibility = View.GONE
                _view_approval_action.visibility = View.GONE
                // For example, 1,700,000,000 seconds becomes 1,700,000,000,000 milliseconds before
                // formatting.
                _ad_time.text = dateFormat.format(data.revoked_at * 1000)
            }
            // This is the only state that shows the submit button and the pass/refuse controls.
            1 -> {
                _view_3.setBackgroundColor(Color.parseColor("#2EED6A0C"))
                _ad_status.setTextColor(Color.parseColor("#ED6A0C"))
                _bottom_group.visibility = View.VISIBLE
                _ad_sure_receive.text = resources.getString(R.string.submit)
                _apply_status_group.visibility = View.GONE
                _view_approval_action.visibility = View.VISIBLE
                _ad_time.text = dateFormat.format(data.created_at * 1000)
            }
            2 -> {
                _view_3.setBackgroundColor(Color.parseColor("#2E07C160"))
                _ad_status.setTextColor(Color.parseColor("#07C160"))
                _bottom_group.visibility = View.GONE
                _apply_status_group.visibility = View.VISIBLE
                _apply_result.text = resources.getString(R.string.approval_pass)
                _view_approval_action.visibility = View.GONE
                _ad_time.text = dateFormat.format(data.approved_at * 1000)
            }
            3 -> {
                _view_3.setBackgroundColor(Color.parseColor("#F2F3F5"))
                _ad_status.setTextColor(Color.parseColor("#909399"))
                _bottom_group.visibility = View.GONE
                _apply_status_group.visibility = View.VISIBLE
                _apply_result.text = resources.getString(R.string.approval_pass)
                _view_approval_action.visibility = View.GONE
                _ad_time.text = dateFormat.format(data.confirm_at * 1000)
            }
            -1 -> {
                _view_3.setBackgroundColor(Color.parseColor("#2EFF4444"))
                _ad_status.setTextColor(Color.parseColor("#FF4444"))
                _bottom_group.visibility = View.GONE
                _apply_status_group.visibility = View.VISIBLE
                _apply_result.text = resources.getString(R.string.examine_fail)
                _view_approval_action.visibility = View.GONE
                _ad_time.text = dateFormat.format(data.refused_at * 1000)
            }
        }
        // States 2, 3 and -1 also show a separate line whose text is built from approved_at,
        // whichever of those states applies.
        if (data.state == 1 || data.state == 0) {
            _apply_time.visibility = View.GONE
        } else {
            _apply_time.visibility = View.VISIBLE
            _apply_time.text = resources.getString(R.string.approval_time) + dateFormat.format(data.approved_at * 1000)
        }
        _ad_status.text = data.state_name
        _store_id.text = data.ka_info_id
        _store_name.text = data.applicant_name
        _store_manager.text = data.manager_name
        _store_manager_phone.text = data.manager_phone
        // The adapter is attached again on every load, and updateData puts the new record list
        // into it.
        _recycler_packing.adapter = mAdapter
        mAdapter.updateData(data.record_list)
        // TextUtils.isEmpty is true for both null and "", so the remark group is hidden in either
        // case.
        if (TextUtils.isEmpty(data.remark)) {
            _group_remark.visibility = View.GONE
        } else {
            _group_remark.visibility = View.VISIBLE
            _apply_result_remark.text = data.remark
        }
    }

}
