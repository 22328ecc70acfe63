/*
 * Shows the detail of one apply record and lets the user cancel it. onViewPrepared reads applyId
 * and applyState from the arguments, asks the view model for the detail and observes its LiveData,
 * so bindDetail fills the views and the change list once the result arrives. The cancel button
 * asks for confirmation, then calls viewModel.cancel, and a successful cancel closes the hosting
 * activity. The applyState argument, not the loaded detail, picks the status colours and whether
 * cancel is offered.
 */
package com.velmebex.express.amazon.apply

import app.apply.adapter.ChangeDetailAdapter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.apply.data.model.ApplyDetail
import com.velmebex.express.amazon.apply.data.model.CancelBody
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.fragment_apply_detail_layout.*
import app.livedata.LiveDataObserver
import org.jetbrains.anko.support.v4.alert
import app.result.onSuccess

@AndroidEntryPoint
class ApplyDetailFragment : HiltApplyDetailFragment() {

   val viewModel by viewModels<ApplyViewModel>()

   lateinit var mAdapter: ChangeDetailAdapter

   var applyId: String? = null
   var applyState: String? = null

   private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

   fun getFormat(): SimpleDateFormat {
      return dateFormat
   }

   companion object {
      const val ARG_APPLY_ID = "applyId"
   }

   fun bindDetail(detail: ApplyDetail) {
      _apply_status.text = detail.approve_state_str
      // Only "0" keeps the cancel button visible; any other value, including null, leaves the
      // layout's default colours and visibility.
      when (applyState) {
         "0" -> {
            _apply_status.setBackgroundResource(R.color.color_2e_ed6)
            _apply_status.setTextColor(Color.parseColor("#ED6A0C"))
            cancel_apply.visibility = View.VISIBLE
         }
         "1" -> {
            _apply_status.setBackgroundResource(R.color.color_2e_07c)
            _apply_status.setTextColor(Color.parseColor("#07C160"))
            cancel_apply.visibility = View.GONE
         }
         "2" -> {
            _apply_status.setBackgroundResource(R.color.color_2e_ffe)
            _apply_status.setTextColor(Color.parseColor("#FF4444"))
            cancel_apply.visibility = View.GONE
         }
      }
      // A null or empty list skips the update, so the adapter keeps whatever it already shows.
      detail.change_detail_list?.takeIf { it.isNotEmpty() }?.let {
         mAdapter.updateData(it)
      }
      // timestamps arrive in seconds
      _apply_time.text = dateFormat.format(Date((detail.apply_at * 1000L).toLong()))
      _apply_event.text = detail.apply_type_str
      // The approval section and its time appear only when a remark is present; approve_at is not
      // read otherwise.
      if (!TextUtils.isEmpty(detail.approve_remark)) {
         _approval_result_view.visibility = View.VISIBLE
         _approval_time.text = dateFormat.format(Date((detail.approve_at * 1000L).toLong()))
         _approval_remarks.text = detail.approve_remark
      } else {
         _approval_result_view.visibility = View.GONE
      }
   }

   fun initListener() {
      _title_apply_detail.back.clickWithTrigger {
         _mActivity.finish()
      }
      cancel_apply.clickWithTrigger {
         // Without an id no dialog opens, which keeps the confirm handler's applyId!! from seeing
         // null unless applyId changes meanwhile.
         if (applyId == null) return@clickWithTrigger
         alert {
            message = getString(R.string.sure_cancel_apply)
            positiveButton(getString(R.string.confirm)) {
               viewModel.cancel(CancelBody(applyId!!))
            }
            negativeButton(getString(R.string.cancel)) {}
         }.show()
      }
   }

   override fun getLayoutRes(): Int = R.layout.fragment_apply_detail_layout

   override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
      initListener()
      arguments?.let {
         applyId = it.getString(ARG_APPLY_ID)
         applyState = it.getString("applyState")
      }
      // When no id was passed, nothing is requested and the views stay unbound.
      applyId?.let {
         viewModel.applyDetail(it)
      }
      // The adapter is set before the observers are registered, so bindDetail, which uses the
      // lateinit mAdapter, never runs before it exists.
      mAdapter = ChangeDetailAdapter()
      _rv_modify.adapter = mAdapter
      viewModel.applyDetail.observe(this, LiveDataObserver {
         it.onSuccess { _, _, result ->
            bindDetail(result)
         }
      })
      viewModel.cancel.observe(this, LiveDataObserver {
         it.onSuccess { _, _, _ ->
            _mActivity.finish()
         }
      })
   }
}
