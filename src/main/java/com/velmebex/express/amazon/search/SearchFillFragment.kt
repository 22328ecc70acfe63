/*
 * Looks up a parcel by the entered text and shows its summary. Typing enables the search button
 * only while the field has text. Pressing the button asks the view model for the route list, and
 * the observer set up in `onViewPrepared` switches between the info panel and the no-result view.
 * A successful result is kept in `parcelRouteList`. A click on the info panel then passes that
 * result as a serialized argument to an activity that opens `ParcelDetailFragment`.
 */
package com.velmebex.express.amazon.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import app.result.Response
import app.result.onError
import app.result.onFail
import app.result.onSuccess
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.history.HistoryOrderBatchListViewModel
import com.velmebex.express.amazon.history.data.model.ParcelRouteList
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_search_fill_layout.*
import app.livedata.LiveDataObserver
import app.text.SimpleTextWatcher
import org.jetbrains.anko.startActivity

@AndroidEntryPoint
class SearchFillFragment : HiltSearchFillFragmentBase() {
    private val viewModel: HistoryOrderBatchListViewModel by viewModels()
    /**
     * Stays null until the first successful lookup; the info panel that reads it is only made
     * visible on that same success.
     */
    var parcelRouteList: ParcelRouteList? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_search_fill_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        initListeners()
        // `initListeners` runs first, so the search button and text watcher are set before any
        // result can arrive.
        viewModel.parcelRouteList.observe(this, LiveDataObserver { response: Response<ParcelRouteList> ->
            response.onSuccess { _, _, result ->
                _parcel_info.visibility = View.VISIBLE
                _parcel_no.visibility = View.GONE
                showParcelRouteList(result)
            }
            // A failed response and an error are handled the same way: hide the info panel and
            // show the no-result view.
            response.onFail { _, _ ->
                _parcel_info.visibility = View.GONE
                _parcel_no.visibility = View.VISIBLE
            }
            response.onError {
                _parcel_info.visibility = View.GONE
                _parcel_no.visibility = View.VISIBLE
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun showParcelRouteList(parcelRouteList: ParcelRouteList) {
        this.parcelRouteList = parcelRouteList
        _transport_no.text = parcelRouteList.pno_display
        _transport_name_1.text = parcelRouteList.src_name
        _transport_address_1.text = parcelRouteList.src_province_name
        _transport_name_2.text = parcelRouteList.dst_name
        _transport_address_2.text = parcelRouteList.dst_province_name
        _transport_status.text = parcelRouteList.state_text
        // Only the first route entry is summarised; for example, state_text "Delivered" with a
        // first message "Signed" displays "Delivered:Signed".
        parcelRouteList.parcel_routes.let {
            if (!it.isNullOrEmpty()) {
                _transport_more.visibility = View.VISIBLE
                _transport_more.text = "${parcelRouteList.state_text}:${it[0].message}"
            } else {
                _transport_more.visibility = View.GONE
            }
        }
    }

    private fun initListeners() {
        _search_title.back.clickWithTrigger { _mActivity.finish() }
        _et_phone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text enables the button, including text of only spaces.
                _search_bill.isEnabled = !TextUtils.isEmpty(s.toString())
            }
        })
        _search_bill.clickWithTrigger {
            viewModel.parcelRouteList(_et_phone.text.toString())
        }
        _parcel_info.clickWithTrigger {
            val parcelDetailFragmentName = ParcelDetailFragment::class.java.canonicalName
            val args = Bundle().apply {
                // This key is the same string as `ParcelRouteFragment.ARGUMENT_KEY`, so the route
                // list can be read back with that constant.
                putSerializable("ParcelRouteList", parcelRouteList)
            }
            // The target fragment's class name and the argument bundle travel as extras, which
            // lets `BaseActivity` host any fragment by name.
            _mActivity.startActivity<BaseActivity>(
                "fragment_class_name" to parcelDetailFragmentName,
                "params" to args
            )

        }

    }

}
