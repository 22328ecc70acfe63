/*
 * Lists the orders of one order batch. onViewPrepared reads the batch id from the arguments, sets
 * up the adapter and the back action, and observes the view model's detail data. Each onResume
 * requests the detail for that id, and a success result is stored in orderBatchDetail before its
 * order list goes to the adapter. Both the item tap and the adapter's look action open
 * SurePreFillFragment inside BaseActivity, passing the chosen order and the batch state.
 */
package com.velmebex.express.amazon.prefill

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import extension.clickWithTrigger
import app.livedata.LiveDataObserver
import app.result.onSuccess
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.prefill.adapter.YetPreFillAdapter
import com.velmebex.express.amazon.prefill.data.model.OrderBatchDetail
import com.velmebex.express.amazon.prefill.data.model.OrderInfoList
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.fragment_yet_pre_fill_layout.*
import org.jetbrains.anko.startActivity

@AndroidEntryPoint
class YetPreFillFragment : HiltYetPreFillFragment() {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_yet_pre_fill_layout
    }

    /**
     * The view model is scoped to this fragment, so its desc data lives as long as the fragment
     * does.
     */
    private val viewModel: PreFillViewModel by viewModels()

    lateinit var mAdapter: YetPreFillAdapter
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Null until the first successful load. Both click handlers read its state with !!, so they
     * need a loaded detail.
     */
    var orderBatchDetail: OrderBatchDetail? = null

    var orderBatchId: String? = null

    /**
     * Runs on every resume, including a return from the opened order screen, so the list reloads
     * each time. Nothing is requested while orderBatchId is still null.
     */
    override fun onResume() {
        super.onResume()
        orderBatchId?.apply {
            viewModel.getDesc(this)
        }
    }

    override fun onViewPrepared(itemView: View?, savedInstanceState: Bundle?) {
        arguments?.apply {
            orderBatchId = getString("orderBatchId")
        }
        // The back action finishes the whole host activity, not just this fragment.
        _title_bar.clickWithTrigger {
            _mActivity.finish()
        }

        // The look action and the item click build the same extras: the order as a Serializable
        // under cp_order_info and the batch state as an int.
        mAdapter = YetPreFillAdapter(object : YetPreFillAdapter.LookListener {
            override fun look(data: OrderInfoList) {
                _mActivity.startActivity<BaseActivity>(
                    "fragment_class_name" to SurePreFillFragment::class.java.canonicalName,
                    "params" to Bundle().apply {
                        putSerializable("cp_order_info", data)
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
                        putInt("state", orderBatchDetail!!.state)
                    }
                )
            }
        })
        rv_yet_fill.adapter = mAdapter
        // Only success results are handled here. A success with a null result clears
        // orderBatchDetail but leaves the adapter showing the previous list.
        viewModel.desc.observe(this, LiveDataObserver {
            it.onSuccess { _, _, result ->
                this.orderBatchDetail = result
                if (orderBatchDetail != null) {
                    mAdapter.updateData(orderBatchDetail!!.order_info_list)
                }
            }
        })
    }
}
