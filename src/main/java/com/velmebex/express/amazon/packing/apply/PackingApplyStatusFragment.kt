/*
 * Shows a paged, pull-to-refresh list of packing applications loaded through PackingViewModel and
 * routes each row's action button by the row's state. The refresh delegate, the post-action
 * observers and the resume hook all set page and call applyPackagingList, and a single observer of
 * that LiveData replaces or appends adapter data and ends the refresh or load-more animation. The
 * page field is shared between the request side and that observer, so the observer reads it to
 * decide between replace and append. Row actions revoke an application, confirm receipt through a
 * dialog, or open PackingActivity hosting another fragment, and some of those results restart the
 * refresh.
 */
package com.velmebex.express.amazon.packing.apply

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import app.livedata.LiveDataObserver
import app.result.onResponse
import app.result.onSuccess

import extension.clickWithTrigger

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.packing.PackingActivity
import com.velmebex.express.amazon.packing.PackingViewModel
import com.velmebex.express.amazon.packing.apply.adapter.PackingApplyStatusAdapter
import com.velmebex.express.amazon.packing.approval.PackingLessApprovalFragment
import com.velmebex.express.amazon.packing.data.model.PackingApplyItem
import com.velmebex.express.amazon.packing.data.model.RecordList
import com.velmebex.express.amazon.packing.data.model.RevokeApplyBody

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.android.synthetic.main.dialog_check_receive_packing_layout.view.*
import kotlinx.android.synthetic.main.fragment_packing_apply_status_layout.*
import kotlinx.android.synthetic.main.item_receive_packing_layout.view.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

@AndroidEntryPoint
class PackingApplyStatusFragment : PackingApplyStatusFragmentBase() {
  private val viewModel: PackingViewModel by viewModels()

  private lateinit var adapter: PackingApplyStatusAdapter
  /**
   * Holds the receive-confirmation dialog returned by show() so the buttons inside its custom view
   * can dismiss it.
   */
  private var dialog: DialogInterface? = null
  /**
   * One-based page number of the most recent request; the applyPackagingList observer uses it to
   * choose between replacing and appending rows.
   */
  private var page = 1

  private val refreshDelegate = object : BGARefreshLayout.BGARefreshLayoutDelegate {
    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
      // A pull-down refresh always restarts from the first page, so the observer replaces the list
      // instead of appending to it.
      page = 1
      viewModel.applyPackagingList(page)
    }

    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
      // page is raised before the request; the observer rolls it back if the page is empty or
      // the request fails.
      // Returning true keeps the load-more state until endLoadingMore.
      viewModel.applyPackagingList(++page)
      return true
    }
  }

  private fun initListeners() {
    _title_packing_apply_status.back.clickWithTrigger {
      _mActivity.finish()
    }
    _title_packing_apply_status.tvRight.clickWithTrigger {
      startActivity<PackingActivity>("fragment_class_name" to PackingStatisticsFragment::class.java.canonicalName)
    }
    _apply_packing.clickWithTrigger {
      startActivity<PackingActivity>("fragment_class_name" to PackingApplyFragment::class.java.canonicalName)
    }
  }

  private fun initRefreshLayout() {
    val refreshViewHolder = BGAMoocStyleRefreshViewHolder(context, true).apply {
      setOriginalImage(R.mipmap.flash)
      setUltimateColor(R.color.color_ffea33)
      setLoadingMoreText(resources.getString(R.string.load_moredata))
    }
    _packing_status_refresh.setDelegate(refreshDelegate)
    _packing_status_refresh.setRefreshViewHolder(refreshViewHolder)
    // The lambda handles a row's action button, chosen by data.state; states other than 1, 2 and 3
    // do nothing.
    adapter = PackingApplyStatusAdapter { data ->
      when (data.state) {
        1 -> {
          requireActivity().alert(
            resources.getString(R.string.sure_revoke_apply),
            null
          ) {
            positiveButton(R.string.no_revoke) { _ -> }
            // The negative button is the one that sends the revoke request; the positive button
            // only closes the alert. A successful revoke reloads page 1 through the revokeApply
            // observer.
            negativeButton(R.string.cancel) { _ ->
              viewModel.revokeApply(RevokeApplyBody(data.id))
            }
          }.show()
        }

        2 -> {
          // The dialog is built from a custom layout that lists the row's record_list, so the user
          // sees the materials and applied quantities before confirming.
          dialog = requireActivity().alert {
            val dialogView = LayoutInflater.from(context).inflate(
              R.layout.dialog_check_receive_packing_layout, null
            )
            val mAdapter = RecordListAdapter().apply {
              updateData(data.record_list)
            }
            dialogView._ra_recyclerView.run {
              adapter = mAdapter
            }
            dialogView._ra_title.text =
              dialogView.resources.getString(R.string.please_sure_receive_packing)
            dialogView._ra_cancel.clickWithTrigger {
              dialog?.dismiss()
            }
            dialogView._ra_confirm.clickWithTrigger {
              // Dismisses before sending, so the dialog cannot be confirmed twice; the
              // confirmReceive observer then reloads page 1.
              dialog?.dismiss()
              viewModel.confirmReceive(RevokeApplyBody(data.id))
            }
            customView = dialogView
          }.show()
        }

        3 -> {
          // Comparing with true treats a null replenishment the same as false.
          if (data.replenishment == true) {
            val bundle = Bundle()
            bundle.putInt("key_id", data.id)
            bundle.putParcelableArrayList("key_list", data.record_list)
            startActivityForResult<PackingActivity>(
              REQUEST_LESS_APPROVAL, "fragment_class_name" to
                PackingLessApprovalFragment::class.java.canonicalName, "params" to bundle
            )
          } else {
            // When replenishment is not true, only replenishment_application states 4 and 5 open
            // the detail screen, each with its own request code; a null application or any other
            // state does nothing.
            when (data.replenishment_application?.state) {
              4 -> {
                val bundle = Bundle()
                bundle.putInt("id", data.replenishment_application!!.id)
                startActivityForResult<PackingActivity>(
                  REQUEST_DETAIL_STATUS_4, "fragment_class_name" to
                    PackingApplyDetailFragment::class.java.canonicalName, "params" to bundle
                )
              }
              5 -> {
                val bundle = Bundle()
                bundle.putInt("id", data.replenishment_application!!.id)
                startActivityForResult(
                  intentFor<PackingActivity>(
                    "fragment_class_name" to PackingApplyDetailFragment::class.java.canonicalName,
                    "params" to bundle
                  ), REQUEST_DETAIL_STATUS_5
                )
              }
            }
          }
        }
      }
    }
    // Tapping the row itself, rather than its action button, always opens the detail view with no
    // result expected.
    adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<PackingApplyItem> {
      override fun onItemClick(item: PackingApplyItem, position: Int) {
        val bundle = Bundle()
        bundle.putInt("id", item.id)
        startActivity<PackingActivity>(
          "fragment_class_name" to PackingApplyDetailFragment::class.java.canonicalName,
          "params" to bundle
        )
      }
    })
    _packing_status.run { adapter = this@PackingApplyStatusFragment.adapter }
  }

  override fun getLayoutRes(): Int = R.layout.fragment_packing_apply_status_layout

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Cancelled or failed results are ignored; of the three request codes, only the status-4
    // detail and less-approval results restart the refresh, which in turn reloads page 1 through
    // the delegate.
    if (resultCode != Activity.RESULT_OK) return
    when (requestCode) {
      REQUEST_DETAIL_STATUS_4, REQUEST_LESS_APPROVAL -> {
        _packing_status_refresh.beginRefreshing()
      }
    }
  }

  override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
    // The title bar is hidden only when the host passes KEY_GONE_TITLE as true; missing arguments
    // keep it visible.
    if (arguments != null) if (arguments!!.getBoolean(KEY_GONE_TITLE))
      _title_packing_apply_status.visibility = View.GONE
    // Must run before the observers are registered, because they use the lateinit adapter that
    // this call creates.
    initRefreshLayout()
    initListeners()
    // The first page is requested only once the fragment reaches the resumed state.
    lifecycleScope.launchWhenResumed {
      page = 1
      viewModel.applyPackagingList(page)
    }
    viewModel.applyPackagingList.observe(this, LiveDataObserver {
      // Set only in the success branch, so the rollback in onResponse applies only when that
      // branch did not run and page is never decremented twice for one response.
      var loaded = false
      it.onSuccess { _, _, data ->
        loaded = true
        // An empty first page clears the list; an empty later page undoes the increment from
        // load-more. For example, if page 3 comes back empty, page returns to 2 and the next
        // load-more asks for 3 again.
        if (data.items.isNullOrEmpty()) {
          //当传入的下一页为第一页时，清空数据并刷新
          if (page == 1) {
            adapter.mData.clear()
            adapter.notifyDataSetChanged()
          } else {
            page--
          }
          return@onSuccess
        }
        if (page == 1) {
          adapter.updateData(data.items)
        } else {
          adapter.addData(data.items)
        }
      }
      it.onResponse {
        // On a failed load-more, page goes back to the last page that loaded: a failed request for
        // page 2 leaves page at 1.
        if (!loaded && page > 1) page--
        _packing_status_refresh.run {
          // Both animations are ended on every response, because the same observer serves refresh
          // and load-more.
          endLoadingMore()
          endRefreshing()
        }
      }
    })
    viewModel.confirmReceive.observe(this, LiveDataObserver {
      it.onSuccess { _, _, _ ->
        page = 1
        viewModel.applyPackagingList(page)
      }
    })
    viewModel.revokeApply.observe(this, LiveDataObserver {
      it.onSuccess { _, _, _ ->
        page = 1
        viewModel.applyPackagingList(page)
      }
    })
  }

  companion object {
    const val KEY_GONE_TITLE = "key_gone_title"
    /**
     * Request codes let onActivityResult tell which screen returned; they only need to differ from
     * one another.
     */
    const val REQUEST_LESS_APPROVAL = 2457
    const val REQUEST_DETAIL_STATUS_4 = 2456
    const val REQUEST_DETAIL_STATUS_5 = 2455
  }

  class RecordListAdapter : BaseAdapter<RecordList>(R.layout.item_receive_packing_layout) {
    /**
     * Each record row shows the material name and the applicant quantity as text.
     */
    override fun fillData(holder: BaseViewHolder, position: Int, data: RecordList) {
      holder.itemView._rp_content.text = data.material_name
      holder.itemView._rp_num.text = data.applicant_num.toString()
    }
  }
}
