/*
 * Shows a pull-to-refresh list of apply items filtered by a state string read from the fragment
 * arguments. onViewPrepared reads that state, sets up the refresh layout and adapter, and observes
 * the view model's list result. onResume and pull-to-refresh both call getApplyData, which asks
 * the view model to fetch. Each posted result either replaces the adapter rows or clears them, and
 * then stops both refresh indicators. Tapping a row opens a BaseActivity hosting
 * ApplyDetailFragment, passing the item id and the same state.
 */
package com.velmebex.express.amazon.apply

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.apply.adapter.ApplyItemAdapter
import app.livedata.LiveDataObserver
import app.result.onResponse
import app.result.onSuccess
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.apply.data.model.ApplyItems
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.common.BaseAdapter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.fragment_apply_list.*
import org.jetbrains.anko.support.v4.startActivity

@AndroidEntryPoint
class ApplyListFragment : HiltApplyListFragment() {

    private val viewModel: ApplyViewModel by viewModels()

    private var applyState: String? = null
    private lateinit var mAdapter: ApplyItemAdapter

    companion object {
        const val ARG_APPLY_STATE = "applyState"
        /**
         * Stores the state in the arguments Bundle under ARG_APPLY_STATE, so it travels with the
         * fragment; onViewPrepared reads it back with the same key.
         */
        fun newInstance(applyState: String): ApplyListFragment {
            val args = Bundle().apply {
                putString(ARG_APPLY_STATE, applyState)
            }
            return ApplyListFragment().apply {
                arguments = args
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_apply_list

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        arguments?.let {
            applyState = it.getString(ARG_APPLY_STATE)
        }
        setupRefreshLayout()
        // The non-null assertion throws if the arguments lack ARG_APPLY_STATE, so the fragment has
        // to be created through newInstance.
        mAdapter = ApplyItemAdapter(applyState!!)
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<ApplyItems> {
            override fun onItemClick(item: ApplyItems, position: Int) {
                startActivity<BaseActivity>(
                    "fragment_class_name" to
                        ApplyDetailFragment::class.java.canonicalName,
                    "params" to Bundle().apply {
                        // The detail screen receives the item id and the list's state inside the
                        // "params" bundle.
                        putString("applyId", item.id)
                        putString(ApplyListFragment.ARG_APPLY_STATE, applyState)
                    }
                )
            }
        })

        _rv_search_fill.adapter = mAdapter
        viewModel.applyList.observe(this, LiveDataObserver {
            it.onSuccess { _, _, data ->
                if (data.isNotEmpty()) {
                    mAdapter.updateData(data)
                } else {
                    mAdapter.mData.clear()
                    mAdapter.notifyDataSetChanged()
                }
            }
            // The safe calls skip stopping the indicators if the layout reference is null when the
            // result arrives.
            it.onResponse {
                rl_search_fill_refresh?.endRefreshing()
                rl_search_fill_refresh?.endLoadingMore()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        getApplyData()
    }

    private val refreshListener =
        object : BGARefreshLayout.BGARefreshLayoutDelegate {
            // Load-more starts no fetch and returns false, so the list is only ever loaded whole
            // through getApplyData.
            override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
                return false
            }

            override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
                getApplyData()
            }
        }

    /**
     * Builds the header and footer view holder with the app's image, colour and load-more text,
     * then attaches it and the delegate to the layout.
     */
    private fun setupRefreshLayout() {
        val adapter = BGANormalRefreshViewHolder(context, true).apply {
            setOriginalImage(R.mipmap.flash)
            setUltimateColor(R.color.color_ffea33)
            val refreshUpDateText = resources.getString(R.string.load_moredata)
            setLoadingMoreText(refreshUpDateText)
        }
        rl_search_fill_refresh.apply {
            setDelegate(refreshListener)
            setRefreshViewHolder(adapter)
        }
    }

    /**
     * applyState must already be set by onViewPrepared when this runs; otherwise the non-null
     * assertion throws.
     */
    fun getApplyData() {
        viewModel.applyList(applyState!!)
    }
}
