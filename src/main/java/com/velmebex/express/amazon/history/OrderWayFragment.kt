/*
 * Shows the route steps of one order as a list. The order arrives as a serialized argument and is
 * read in onViewPrepared, which also attaches the adapter and an observer that pushes each
 * successful route result into it. On each resume, the route for the stored order id is requested
 * again, so the list refreshes whenever the screen comes back.
 */
package com.velmebex.express.amazon.history

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.result.onSuccess
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.history.adapter.OrderWayAdapter
import com.velmebex.express.amazon.history.data.model.OrderInfoList
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.fragment_order_way_layout.*
import app.livedata.LiveDataObserver

@AndroidEntryPoint
class OrderWayFragment : OrderWayFragmentBase() {

    private var orderInfo: OrderInfoList? = null
    private val viewModel: HistoryOrderBatchListViewModel by viewModels()
    private lateinit var mAdapter: OrderWayAdapter

    companion object {
        const val ARG_ORDER_ID = "orderId"
        fun newInstance(orderInfoList: OrderInfoList) = OrderWayFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_ORDER_ID, orderInfoList)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutRes(): Int = R.layout.fragment_order_way_layout

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {

        // A missing argument or one of another type leaves orderInfo null, in which case onResume
        // never requests a route and the list stays empty.
        arguments?.let {
            orderInfo = it.getSerializable(ARG_ORDER_ID) as? OrderInfoList
        }

        mAdapter = OrderWayAdapter()
        _rv_order_way.adapter = mAdapter

        // Only success results reach the adapter, and any other result state leaves the current
        // rows in place.
        viewModel.orderRouteList.observe(this, LiveDataObserver {
            it.onSuccess { _, _, result -> mAdapter.updateData(result) }
        })


    }

    override fun onResume() {
        super.onResume()
        orderInfo?.let {
            viewModel.orderRouteList(it.id)
        }
    }
}
