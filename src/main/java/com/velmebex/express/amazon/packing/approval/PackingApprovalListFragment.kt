/*
 * Shows a paged list of packing approvals filtered by a pending flag, a region and a date range,
 * and exports approvals for a chosen range to email addresses. The fields pageIndex, region,
 * startTime and endTime are shared state: each list request builds a PackingApprovalBody from them
 * with a page size of 20. Requests go through PackingViewModel, and observeViewModel handles the
 * results, replacing or appending adapter rows by pageIndex and moving pageIndex back when a later
 * page brings nothing. Pull-to-refresh, load-more, the date dialog and region picking either
 * restart paging at 1 or advance it.
 */
package com.velmebex.express.amazon.packing.approval

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.result.onResponse
import app.result.onSuccess
import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.dialog.SelectRegionDialog
import com.velmebex.express.amazon.history.dialog.ExportEmailDialog
import com.velmebex.express.amazon.history.dialog.SelectDateDialog
import com.velmebex.express.amazon.packing.PackingActivity
import com.velmebex.express.amazon.packing.PackingViewModel
import com.velmebex.express.amazon.packing.approval.adapter.PackingApprovalStatusAdapter
import com.velmebex.express.amazon.packing.data.model.ApprovalRegion
import com.velmebex.express.amazon.packing.data.model.ItemsPackingApproval
import com.velmebex.express.amazon.packing.data.model.PackingApprovalBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalExportBody
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.fragment_packing_approval_list_layout.*
import app.livedata.LiveDataObserver
import org.jetbrains.anko.support.v4.startActivity

@AndroidEntryPoint
open class PackingApprovalListFragment : PackingApprovalListFragmentBase() {
    companion object
    private val viewModel: PackingViewModel by viewModels()
    private lateinit var adapter: PackingApprovalStatusAdapter
    /**
     * Null until a region is picked in SelectRegionDialog, so requests send a null region until
     * then.
     */
    private var region: ApprovalRegion? = null

    /**
     * Epoch seconds, not milliseconds, because every assignment divides the parsed time by 1000.
     */
    private var startTime: Long? = null
    private var endTime: Long? = null
    /**
     * When true, the export button is hidden and requests carry pending = true.
     */
    open var pending = false
    /**
     * One-based page number of the last page requested; the observer reads it to decide between
     * replacing and appending rows.
     */
    private var pageIndex = 1
    private var startDate = ""
    private var endDate = ""

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val shortDateFormat = SimpleDateFormat("MM-dd")
    override fun getLayoutRes(): Int = R.layout.fragment_packing_approval_list_layout

    @SuppressLint("SetTextI18n")
    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        // Export is offered only for the non-pending list.
        _export_data.isVisible = !pending
        // default range: the last 30 days
        startTime = dateTimeFormat.parse("${dateFormat.format(Date(System.currentTimeMillis() - 2592000000L))} 00:00:00").time / 1000
        // endTime is today's date at 23:59:59, so the whole current day is inside the range.
        endTime = dateTimeFormat.parse("${dateFormat.format(Date())} 23:59:59").time / 1000
        // The MM-dd labels drop the year and are only used for the button text, such as
        // "start-end" built from the two labels.
        startDate = shortDateFormat.format(Date(System.currentTimeMillis() - 2592000000L))
        endDate = shortDateFormat.format(Date())
        _date_slot.text = "$startDate-$endDate"
        initRefreshLayout()
        initListener()
        // launchWhenResumed defers the first request until the fragment is resumed, after both
        // times have been set above.
        lifecycleScope.launchWhenResumed {
            pageIndex = 1
            viewModel.approvalList(PackingApprovalBody(pageIndex, 20, pending = pending, region = region?.region, start_time = startTime, end_time = endTime))
        }
        observeViewModel()
    }

    private fun initListener() {
        _date_slot.clickWithTrigger {
            SelectDateDialog(_mActivity, object: SelectDateDialog.DateRangeListener{
                override fun dateResult(start: String, end: String) {
                    // The dialog hands back plain dates; appending the times gives a range from
                    // midnight of the start day to the last second of the end day.
                    startTime = dateTimeFormat.parse("$start 00:00:00").time / 1000
                    endTime = dateTimeFormat.parse("$end 23:59:59").time / 1000
                    // The labels are rebuilt from the parsed seconds, so they match what is sent
                    // to the server.
                    startDate = shortDateFormat.format(Date(startTime!! * 1000))
                    endDate = shortDateFormat.format(Date(endTime!! * 1000))
                    _date_slot.text = "$startDate-$endDate"
                    pageIndex = 1
                    viewModel.approvalList(PackingApprovalBody(pageIndex, 20, pending = pending, region = region?.region, start_time = startTime, end_time = endTime))
                }
            })
        }
        _region.clickWithTrigger {
            // Paging resets once a region is picked in the dialog, which triggers a fresh request
            // using pageIndex.
            viewModel.regions()
        }
        _export_data.clickWithTrigger {
           SelectDateDialog(_mActivity, object: SelectDateDialog.DateRangeListener{
               override fun dateResult(startTime: String, endTime: String) {
                   // These strings have the same layout as dateTimeFormat, so the parse calls in
                   // export accept them.
                   val start = "%s 00:00:00".format(startTime)
                   val end = "%s 23:59:59".format(endTime)
                   ExportEmailDialog(_mActivity, object: ExportEmailDialog.ExportListener{
                       override fun export(email: String) {
                           // The list is a field reused by each export, so it is cleared first to
                           // keep earlier addresses out.
                           emailList.clear()
                           // Several addresses can be entered with commas between them, and each
                           // piece becomes one entry.
                           if(email.contains(",")) {
                               emailList.addAll(email.split(",").toList())
                           }else{
                               emailList.add(email)
                           }
                           // The export range comes from this dialog alone and does not change the
                           // list's own startTime and endTime.
                           viewModel.byEmail(PackingApprovalExportBody(
                               start_time = dateTimeFormat.parse(start).time / 1000,
                               end_time = dateTimeFormat.parse(end).time / 1000,
                               email_list = emailList
                           ))
                       }
                   })
               }
           })
        }
    }

    private val emailList = ArrayList<String>()

    private fun initRefreshLayout() {
        //设置刷新样式
        val refreshViewHolder = BGAMoocStyleRefreshViewHolder(context, true).apply {
            setOriginalImage(R.mipmap.flash)
            setUltimateColor(R.color.color_ffea33)
            setLoadingMoreText(resources.getString(R.string.load_moredata))
        }
        // The delegate is what turns pull and scroll gestures into approvalList calls.
        _packing_approval_status_refresh.setDelegate(refreshDelegate)
        //设置样式
        _packing_approval_status_refresh.setRefreshViewHolder(refreshViewHolder)
        // Both the constructor callback and mOnItemClickListener open
        // PackingApprovalDetailFragment inside PackingActivity, passing the approval id in a
        // bundle under "id".
        adapter = PackingApprovalStatusAdapter { data ->
            val bundle = Bundle().apply { putInt("id", data.id) }
            startActivity<PackingActivity>(
                "fragment_class_name" to PackingApprovalDetailFragment::class.java.canonicalName,
                "params" to bundle
            )
        }.apply {
            mOnItemClickListener = object: BaseAdapter.OnItemClickListener<ItemsPackingApproval>{
                override fun onItemClick(`object`: ItemsPackingApproval, position: Int) {
                    val bundle = Bundle().apply { putInt("id", `object`.id) }
                    startActivity<PackingActivity>(
                        "fragment_class_name" to PackingApprovalDetailFragment::class.java.canonicalName,
                        "params" to bundle
                    )
                }
            }
        }
        _packing_approval.adapter = adapter
    }

    private fun observeViewModel() {
        // Handles the result of every approvalList call, whether it came from the first load, a
        // refresh, load-more, or a date or region change.
        viewModel.approvalList.observe(viewLifecycleOwner, LiveDataObserver {
            // Set only inside onSuccess, so the rollback below skips results whose success branch
            // already ran.
            var succeeded = false
            it.onSuccess { _, _, data ->
                succeeded = true
                val isEmpty = data.items.isNullOrEmpty()
                if (!isEmpty) {
                    // Page 1 replaces the rows, and later pages are appended after them.
                    if (pageIndex == 1) {
                        adapter.updateData(data.items)
                    } else {
                        adapter.addData(data.items)
                    }
                }else{
                    // An empty first page empties the list; an empty later page means there are no
                    // more pages, so pageIndex goes back to the last page that had rows.
                    if(pageIndex == 1) {
                        adapter.mData.clear()
                        adapter.notifyDataSetChanged()
                    }else{
                        pageIndex--
                    }
                }
            }
            it.onResponse {
                // A failed load-more moves back one page, so the next scroll asks for the same
                // page again, for example 2 instead of 3.
                if (!succeeded && pageIndex > 1) {
                    pageIndex--
                }
                // Both spinners are stopped because the result may answer either a refresh or a
                // load-more.
                _packing_approval_status_refresh.endRefreshing()
                _packing_approval_status_refresh.endLoadingMore()
            }
        })
        // The regions result opens the picker; choosing a region saves it, shows its label and
        // reloads from page 1.
        viewModel.regions.observe(viewLifecycleOwner, LiveDataObserver {
            it.onSuccess { _, _, regions ->
                SelectRegionDialog(_mActivity, regions, { region ->
                    this@PackingApprovalListFragment.region = region
                    pageIndex = 1
                    _region.text = region.region_str
                    viewModel.approvalList(PackingApprovalBody(pageIndex, 20, pending = pending, region = this@PackingApprovalListFragment.region?.region, start_time = startTime, end_time = endTime))
                })
            }
        })
    }

    /**
     * 刷新监听
     */
    private val refreshDelegate = object: BGARefreshLayout.BGARefreshLayoutDelegate{
        override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
            // The pre-increment means load-more asks for the page after the current one, for
            // example page 2 when one page is shown.
            viewModel.approvalList(PackingApprovalBody(++pageIndex, 20, pending = pending, region = region?.region, start_time = startTime, end_time = endTime))
            return true
        }

        override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
            // A refresh keeps the current region and date filters and only resets paging.
            pageIndex = 1
            viewModel.approvalList(PackingApprovalBody(pageIndex, 20, pending = pending, region = region?.region, start_time = startTime, end_time = endTime))
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
