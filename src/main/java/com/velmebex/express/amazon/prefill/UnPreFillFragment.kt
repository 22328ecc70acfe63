/*
 * Lists the orders of one batch and lets the user search them. The batch id comes from the
 * fragment arguments, the view model loads the batch detail, and the desc observer fills the
 * adapter. Typing in the search box filters the loaded orders on the device without a new request.
 * Tapping an item, or its prefill action, opens SurePreFillFragment inside BaseActivity with that
 * order and the batch state. If the batch has no orders, the activity finishes.
 */
package com.velmebex.express.amazon.prefill

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import app.livedata.LiveDataObserver
import app.result.onSuccess
import app.text.SimpleTextWatcher
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.prefill.adapter.UnPreFillAdapter
import com.velmebex.express.amazon.prefill.data.model.OrderBatchDetail
import com.velmebex.express.amazon.prefill.data.model.OrderInfoList
import com.velmebex.widget.input.ClearImageEditText
import com.velmebex.widget.titlebar.TitleBar

import dagger.hilt.android.AndroidEntryPoint

import extension.clickWithTrigger

import org.jetbrains.anko.startActivity

@AndroidEntryPoint
class UnPreFillFragment : HiltUnPreFillFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_un_pre_fill_layout
    /**
     * Stays null when the argument is missing, and then nothing is ever loaded.
     */
    private var orderBatchId: String? = null
    val viewModel: PreFillViewModel by viewModels()
    /**
     * Holds the last loaded detail. It is the source list for every search and gives the state
     * that is passed on a tap.
     */
    private var orderBatchDetail: OrderBatchDetail? = null
    private lateinit var mAdapter: UnPreFillAdapter
    /**
     * Holds the last filtered list. It is set only while a keyword is present.
     */
    var result_order_info_list: List<OrderInfoList>? = null
    /**
     * Holds the trimmed search text, so input made only of spaces counts as empty.
     */
    var keywords: String? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Requests the detail on each resume. The answer comes back through the desc observer
        // registered in onViewPrepared.
        orderBatchId?.let {
            viewModel.getDesc(it)
        }
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        arguments?.let {
            orderBatchId = it.getString("orderBatchId")
        }
        requireView().findViewById<TitleBar>(R.id._title_bar).let { titleBar ->
            titleBar.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            titleBar.clickWithTrigger {
                _mActivity.finish()
            }
        }

        requireView().findViewById<ClearImageEditText>(R.id._et_phone).let { et ->
            et.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Every edit reruns the filter against the detail that is already loaded.
                    keywords = s.toString().trim();
                    searchResult()
                }
            })
        }
        mAdapter = UnPreFillAdapter(object : UnPreFillAdapter.PreFillListener {
            override fun preFill(data: OrderInfoList) {
                _mActivity.startActivity<BaseActivity>(
                    "fragment_class_name" to SurePreFillFragment::class.java.canonicalName,
                    "params" to Bundle().apply {
                        putSerializable("cp_order_info", data)
                        // The !! depends on the detail being loaded. The adapter only receives
                        // items from that detail.
                        putInt("state", orderBatchDetail!!.state)
                    }
                )
            }
        })
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<OrderInfoList> {
            override fun onItemClick(item: OrderInfoList, position: Int) {
                _mActivity.startActivity<BaseActivity>(
                    "fragment_class_name" to SurePreFillFragment::class.java.canonicalName,
                    "params" to Bundle().apply {
                        putSerializable("cp_order_info", item)
                        // Same bundle as the prefill action, so both entry points open the screen
                        // the same way.
                        putInt("state", orderBatchDetail!!.state)
                    }
                )
            }
        })

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_fill)
        recyclerView.adapter = mAdapter
        viewModel.desc.observe(this, LiveDataObserver {
            it.onSuccess { _, _, result ->
                orderBatchDetail = result;
                orderBatchDetail?.let {
                    // A null or empty order list finishes the hosting activity and skips the
                    // adapter update.
                    if (it.cp_order_info_list.isNullOrEmpty()) {
                        _mActivity.finish();
                        return@onSuccess
                    }
                    mAdapter.updateData(it.cp_order_info_list)
                    // Applies the current keyword again, so a reload on resume keeps the list
                    // filtered.
                    searchResult()
                }
            }
        })
    }


    fun searchResult() {
        val keyword = keywords
        // With an empty keyword the full list is shown. For example, the keyword "13" keeps every
        // order whose dst_name or dst_phone contains "13".
        if (!TextUtils.isEmpty(keywords)) {
            // 按收件人姓名或电话筛选
            val result =
                orderBatchDetail?.cp_order_info_list?.filter {
                    // The match is a case-sensitive substring test on either field.
                    it?.dst_name!!.contains(keyword!!) || it?.dst_phone!!.contains(keyword!!)
                }
            result_order_info_list = result
            // If no detail has loaded, the result is null and the adapter is left unchanged.
            result_order_info_list?.let { it ->
                mAdapter.updateData(it)
            }
        } else {
            orderBatchDetail?.cp_order_info_list?.let { it ->
                mAdapter.updateData(it)
            }
        }
    }
}
