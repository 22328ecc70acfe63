/*
 * Shows packing statistics for a date range held as Unix-second bounds in startTime and endTime.
 * onViewPrepared first sets a 30-day default range and builds the adapter and refresh layout, then
 * registers the observer and requests the first load. Choosing dates in the dialog, or pulling to
 * refresh, asks PackingViewModel again with the current bounds. Each response ends both refresh
 * indicators, and only a success replaces the adapter data.
 */
package com.velmebex.express.amazon.packing.apply

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.livedata.LiveDataObserver
import app.result.onResponse
import app.result.onSuccess
import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.history.dialog.SelectDateDialog
import com.velmebex.express.amazon.packing.PackingViewModel
import com.velmebex.express.amazon.packing.apply.adapter.PackingStatisticsAdapter
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import java.text.SimpleDateFormat
import java.util.Date

@AndroidEntryPoint
class PackingStatisticsFragment : PackingStatisticsFragmentBase() {
    private val viewModel by viewModels<PackingViewModel>()
    private lateinit var mAdapter: PackingStatisticsAdapter
    /**
     * Seconds since the epoch, not milliseconds; set by initDefaultRange and the date dialog, and
     * read by every statistics request.
     */
    var startTime: Long? = null
    var endTime: Long? = null
    /**
     * Both formats use the default locale and time zone, so the bounds fall on local midnight and
     * local 23:59:59.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Refresh re-queries with whatever range is current; load-more ends at once and returns false,
     * since there is no paging.
     */
    private val refreshListener = object : BGARefreshLayout.BGARefreshLayoutDelegate{
        override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
            view?.findViewById<BGARefreshLayout>(R.id._packing_statistics_refresh)?.endLoadingMore()
            view?.findViewById<BGARefreshLayout>(R.id._packing_statistics_refresh)?.endLoadingMore()
            return false
        }

        override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
            viewModel.statistics(startTime, endTime)
        }

    }
    override fun getLayoutRes(): Int = R.layout.fragment_packing_statistics_layout

    /**
     * initDefaultRange must run first: besides the range, it creates the lateinit mAdapter that
     * the observer writes into and attaches the refresh delegate.
     */
    override fun onViewPrepared(view: View?, bundle: Bundle?) {
        initDefaultRange()
        initListener()
        initObserver()
        loadStatistics()
    }

    private fun loadStatistics(){
        viewModel.statistics(startTime, endTime)
    }

    private fun initListener(){
        requireView().findViewById<TitleBar>(R.id._title_statistics).back.clickWithTrigger {
            _mActivity.finish()
        }
        requireView().findViewById<TextView>(R.id._check_date).clickWithTrigger {
            SelectDateDialog(_mActivity,
            object : SelectDateDialog.DateRangeListener {
                override fun dateResult(startTime: String, endTime: String) {
                    // The dialog's parameters shadow the fields, hence the qualified receiver.
                    // Each date gets a start-of-day or end-of-day time, and the millisecond result
                    // is divided by 1000, so a single chosen day spans 86,399 seconds between its
                    // bounds.
                    this@PackingStatisticsFragment.startTime = dateTimeFormat.parse("$startTime 00:00:00").time/1000
                    this@PackingStatisticsFragment.endTime = dateTimeFormat.parse("$endTime 23:59:59").time/1000
                    // The label joins the dialog's raw date strings with a hyphen, not the second
                    // values.
                    requireView().findViewById<TextView>(R.id._check_date).text = "$startTime-$endTime"
                    viewModel.statistics(this@PackingStatisticsFragment.startTime, this@PackingStatisticsFragment.endTime)
                }
            })
        }
    }

    private fun initObserver() {
        // onResponse fires for success and failure alike, so a failed request still stops the
        // spinners; onSuccess alone updates the list.
        viewModel.statistics.observe(this, LiveDataObserver {
            it.onSuccess { _, _, result ->
                mAdapter.updateData(result)
            }
            it.onResponse {
                requireView().findViewById<BGARefreshLayout>(R.id._packing_statistics_refresh).endLoadingMore()
                requireView().findViewById<BGARefreshLayout>(R.id._packing_statistics_refresh).endRefreshing()
            }
        })

    }

    private fun initRefreshLayout(){
        val refreshViewHolder = BGAMoocStyleRefreshViewHolder(context, true)
        /*下拉刷新*/
        refreshViewHolder.setOriginalImage(R.mipmap.flash)
        refreshViewHolder.setUltimateColor(R.color.color_ffea33)
        /*上拉加载*/
        refreshViewHolder.setLoadingMoreText(resources.getString(R.string.load_moredata))
        requireView().findViewById<BGARefreshLayout>(R.id._packing_statistics_refresh).setDelegate(refreshListener)
        requireView().findViewById<BGARefreshLayout>(R.id._packing_statistics_refresh).setRefreshViewHolder(refreshViewHolder)
        requireView().findViewById<RecyclerView>(R.id._recycler_statistics).adapter = mAdapter
    }

    // default range: the last 30 days up to the end of today, in seconds
    private fun initDefaultRange() {
        // The L suffix keeps the product in Long: 1000*60*60*24*30 is 2,592,000,000 ms, above
        // Int's 2,147,483,647, so Int arithmetic would overflow.
        startTime = dateTimeFormat.parse("${dateFormat.format(Date(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 30))} 00:00:00").time/1000
        endTime = dateTimeFormat.parse("${dateFormat.format(Date())} 23:59:59").time/1000
        // Formats the dates again from fresh clock reads rather than reusing startTime and
        // endTime.
        requireView().findViewById<TextView>(R.id._check_date).text = "${dateFormat.format(Date(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 30))}-${dateFormat.format(Date())}"
        mAdapter = PackingStatisticsAdapter()
        initRefreshLayout()
    }
}
