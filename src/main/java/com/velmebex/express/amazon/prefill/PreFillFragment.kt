/*
 * Shows a paged list of order batches, filtered by the text in the phone field, which it loads
 * through PreFillViewModel and renders into a RecyclerView. Resume, clearing the field, the enter
 * key, IME done, the search button and pull-to-refresh all reset page to 1 and request again,
 * while load-more moves page forward. A single observer uses page to decide whether a result
 * replaces the list, is appended, or switches to the not-found adapter. So page must still hold
 * the number of the request in flight when its result arrives. Tapping a row opens a detail screen
 * hosted in BaseActivity.
 */
package com.velmebex.express.amazon.prefill

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.ParcelNotFoundAdapter
import com.velmebex.express.amazon.prefill.adapter.SenderAdapter
import com.velmebex.express.amazon.prefill.data.model.Items
import com.velmebex.express.amazon.prefill.data.model.OrderBatchList
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import extension.observeEnterKey
import extension.observeImeDone
import kotlinx.android.synthetic.main.fragment_sender_layout.*
import org.jetbrains.anko.startActivity
import app.result.onResponse
import app.result.onSuccess
import app.text.SimpleTextWatcher
import app.livedata.LiveDataObserver

@AndroidEntryPoint
class PreFillFragment : HiltPreFillFragment() {
    /**
     * One-based page number shared by every request path and by the observer, which reads it to
     * interpret each result.
     */
    private var page: Int = 1

    private val viewModel: PreFillViewModel by viewModels()
    private var orderBatchData : OrderBatchList ?= null

    /**
     * Reused list that holds one empty-string placeholder, so the not-found adapter has exactly
     * one row to draw.
     */
    private val emptyData = arrayListOf<Any>()
    private lateinit var adapter: SenderAdapter
    private lateinit var emptyAdapter: ParcelNotFoundAdapter

    override fun getLayoutRes(): Int = R.layout.fragment_sender_layout

    override fun onResume() {
        super.onResume()
        // Returning to the screen always reloads from the first page with the current filter text,
        // discarding any pages loaded before.
        page = 1
        viewModel.orderBatchList(_et_phone.text.toString(), page)
    }

    override fun onViewPrepared(root: View?, saveInstanceState: Bundle?) {
        initViews()
        initListeners()

        // The loaded flag is set only inside onSuccess, so onResponse can tell a response without
        // a successful result apart from one with results.
        viewModel.orderBatchList.observe(this, LiveDataObserver {
            var loaded = false
            it.onSuccess { _, _, result ->
                loaded = true
                orderBatchData = result
                if (result.items.isNullOrEmpty()) {
                    if (page ==1){
                        // An empty first page shows a count of "0" and swaps in the not-found
                        // adapter.
                        _unfinished_sum.text =  Html.fromHtml(String.format("<font color=#303133>%s</font> <font color=#1989FA>%s</font>", resources.getString(R.string.unfinished_sum),"0"))
                        _rv_search_fill.adapter = emptyAdapter
                        emptyData.clear()
                        emptyData.add("")
                        emptyAdapter.updateData(emptyData)
                    }else{
                        // No more data on this page, roll back the page increment
                        page--
                    }
                } else {
                    // The header count is taken from the first item's unfinished_sum, not from the
                    // number of items returned.
                    _unfinished_sum.text = Html.fromHtml(String.format("<font color=#303133>%s</font> <font color=#1989FA>%s</font>", resources.getString(R.string.unfinished_sum), result.items[0].unfinished_sum))
                    if (page == 1) {
                        // The main adapter is put back on page 1 because an earlier empty search
                        // may have left the not-found adapter attached.
                        _rv_search_fill.adapter = adapter
                    }
                    if (page==1){
                        adapter.updateData(result.items)
                    }else{
                        adapter.addData(result.items)
                    }
                }
            }
            it.onResponse {
                if (!loaded && page > 1) page--
                rl_search_fill_refresh?.endLoadingMore()
                rl_search_fill_refresh?.endRefreshing()
            }
        })

    }

    private fun initListeners() {
        title_bar.back.clickWithTrigger {
            _mActivity.finish()
        }
        _et_phone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The search button is enabled only while the field has text. Clearing the field
                // reloads page 1 without passing a phone argument, so the view model's default
                // filter applies.
                _search_bill.isEnabled = !TextUtils.isEmpty(s.toString())
                if (TextUtils.isEmpty(s.toString())){
                    page = 1
                    viewModel.orderBatchList(pageNum = page)
                }
            }
        })
        // The enter key and IME done do the same thing as the search button, and also hide the
        // keyboard.
        _et_phone.observeEnterKey {
            page = 1
            hideSoftInput()
            viewModel.orderBatchList(_et_phone.text.toString(), page)
        }
        _et_phone.observeImeDone {
            page = 1
            hideSoftInput()
            viewModel.orderBatchList(_et_phone.text.toString(), page)
        }

        _search_bill.clickWithTrigger {
            page = 1
            viewModel.orderBatchList(_et_phone.text.toString(), page)
        }
    }

    private fun initViews() {
        val refreshViewHolder = BGAMoocStyleRefreshViewHolder(context, true)
        refreshViewHolder.setOriginalImage(R.mipmap.flash)
        refreshViewHolder.setUltimateColor(R.color.color_ffea33)
        val refreshingText = resources.getString(R.string.load_moredata)
        refreshViewHolder.setLoadingMoreText(refreshingText)
        // The delegate is an initialized property, so it already exists when initViews runs from
        // onViewPrepared.
        rl_search_fill_refresh.setDelegate(refreshListener)
        rl_search_fill_refresh.setRefreshViewHolder(refreshViewHolder)
        emptyAdapter = ParcelNotFoundAdapter()
        adapter = SenderAdapter()
        // The row's lazada_buyer_order flag chooses which fragment BaseActivity hosts. Both
        // targets receive the row id under "orderBatchId" inside the "params" bundle.
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<Items> {
            override fun onItemClick(item: Items, position: Int) {
                if (item.lazada_buyer_order){
                    _mActivity.startActivity<BaseActivity>(
                        "fragment_class_name" to BuyerOrderFragment::class.java.canonicalName,
                        "params" to Bundle().apply {
                            putString("orderBatchId", item.id)
                        }
                    )
                }else if (!item.lazada_buyer_order){
                    _mActivity.startActivity<BaseActivity>(
                        "fragment_class_name" to PreFillDetailFragment::class.java.canonicalName,
                        "params" to Bundle().apply {
                            putString("orderBatchId", item.id)
                        }
                    )
                }

            }
        })
        _rv_search_fill.adapter = adapter

    }

    private val refreshListener = object : BGARefreshLayout.BGARefreshLayoutDelegate {
        override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
            page = 1
            viewModel.orderBatchList(_et_phone.text.toString(), page)
        }

        override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
          // Increments before the request so the next page is fetched; if that page comes back
          // empty or fails, the observer rolls the counter back so a later load-more asks for the same
          // page again.
          viewModel.orderBatchList(_et_phone.text.toString(), ++page)
            // Returning true tells the refresh layout that a load-more has started, so it keeps
            // showing its loading view until endLoadingMore is called in the observer.
            return true
        }
    }
}
