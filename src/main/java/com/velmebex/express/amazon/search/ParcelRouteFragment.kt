/*
 * Shows the route steps of one parcel in a list. `newInstance` stores a `ParcelRouteList` in the
 * fragment arguments under `ARGUMENT_KEY`. `onViewPrepared` reads it back and hands it to
 * `showRoutes`, which binds a new `RouteLogisticsAdapter` to the list view and loads
 * `parcel_routes` into it. When the argument is absent, nothing is bound.
 */
package com.velmebex.express.amazon.search

import android.os.Bundle
import android.view.View
import app.route.ui.RouteLogisticsAdapter
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.history.data.model.ParcelRouteList
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.fragment_logistics_layout.*

@AndroidEntryPoint
class ParcelRouteFragment : HiltLogisticsFragmentBase() {
    var parcelRouteList: ParcelRouteList? = null
    // Assigned only inside `showRoutes` when a non-null list arrives, so reading it before that
    // throws `UninitializedPropertyAccessException`.
    private lateinit var adapter: RouteLogisticsAdapter
    override fun getLayoutRes(): Int {
        return R.layout.fragment_logistics_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        arguments?.let {
            // The safe cast turns a missing key or a value of another type into null instead of
            // throwing.
            parcelRouteList = (it.getSerializable(ARGUMENT_KEY) as? ParcelRouteList)
        }
        showRoutes(parcelRouteList)
    }

    fun showRoutes(parcelRouteList: ParcelRouteList?) {
        parcelRouteList?.let {
            // Each call builds a fresh adapter and replaces whatever the list view held before.
            adapter = RouteLogisticsAdapter(_mActivity)
            _rv_order_way.adapter = adapter
            adapter.updateData(parcelRouteList.parcel_routes)
        }
    }

    companion object {
        const val ARGUMENT_KEY: String = "ParcelRouteList"

        fun newInstance(route: ParcelRouteList): ParcelRouteFragment {
            val args = Bundle().apply {
                putSerializable(ARGUMENT_KEY, route)
            }
            return ParcelRouteFragment().apply {
                arguments = args
            }
        }
    }
}
