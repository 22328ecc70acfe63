/*
 * Shows a stock-number list from PackingViewModel in a RecyclerView wrapped by a BGARefreshLayout.
 * onViewPrepared builds the adapter and refresh layout, registers the result observer, then fires
 * the first load, and pull-to-refresh repeats that same load. Every response, successful or not,
 * stops both the refresh and load-more indicators, while only a success replaces the adapter data.
 */
package com.velmebex.express.amazon.packing.apply

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.livedata.LiveDataObserver
import app.result.onResponse
import app.result.onSuccess
import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.packing.PackingViewModel
import com.velmebex.express.amazon.packing.apply.adapter.InventoryAdapter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PackingReserveFragment : PackingReserveFragmentBase() {
    private val viewModel by viewModels<PackingViewModel>()
    private lateinit var mAdapter: InventoryAdapter
    /**
     * Pull-to-refresh reloads the list; load-more has no paging behind it, so it ends the
     * indicator at once and returns false so no load-more begins.
     */
    private val refreshListener = object : BGARefreshLayout.BGARefreshLayoutDelegate{
        override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
            view?.findViewById<BGARefreshLayout>(R.id._packing_statistics_refresh)?.endLoadingMore()
            view?.findViewById<BGARefreshLayout>(R.id._packing_statistics_refresh)?.endLoadingMore()
            return false
        }

        override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
            loadStockNumList()
        }

    }
    override fun getLayoutRes(): Int = R.layout.fragment_packing_reserve

    /**
     * initAdapter must run before initObserver, because it sets the lateinit mAdapter that a
     * successful result is written into.
     */
    override fun onViewPrepared(view: View?, bundle: Bundle?) {
        initAdapter()
        initEmptyState()
        initObserver()
        loadStockNumList()
    }

    private fun initEmptyState() {

    }

    private fun initObserver() {
        // Observes with the fragment itself as lifecycle owner; onResponse runs for any outcome,
        // so a failed request also stops the spinners.
        viewModel.stockNumListResult.observe(this, LiveDataObserver {
            it.onSuccess { _, _, result ->
                mAdapter.updateData(result)
            }
            it.onResponse {
                requireView().findViewById<BGARefreshLayout>(R.id._packing_statistics_refresh).endLoadingMore()
                requireView().findViewById<BGARefreshLayout>(R.id._packing_statistics_refresh).endRefreshing()
            }
        })
    }

    private fun loadStockNumList() {
        // The same false flag is passed on the first load and on every refresh.
        viewModel.stockNumList(false)
    }

    private fun initAdapter() {
        mAdapter = InventoryAdapter()
        initRefreshLayout()
    }

    private fun initRefreshLayout(){
        val refreshViewHolder = BGAMoocStyleRefreshViewHolder(context, true)
        /*下拉刷新*/
        refreshViewHolder.setOriginalImage(R.mipmap.flash)
        refreshViewHolder.setUltimateColor(R.color.color_ffea33)
        /*上拉加载*/
        refreshViewHolder.setLoadingMoreText(resources.getString(R.string.load_moredata))
        // The delegate and header holder go to the same refresh view that the observer and
        // listener later look up by id.
        requireView().findViewById<BGARefreshLayout>(R.id._packing_statistics_refresh).setDelegate(refreshListener)
        requireView().findViewById<BGARefreshLayout>(R.id._packing_statistics_refresh).setRefreshViewHolder(refreshViewHolder)
        requireView().findViewById<RecyclerView>(R.id._recycler_statistics).adapter = mAdapter
    }
}
