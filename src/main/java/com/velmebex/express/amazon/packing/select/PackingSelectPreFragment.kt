/*
 * Shows a list of stock entries loaded through PackingViewModel and hands the user's choice back
 * to the previous screen as a fragment result. onViewPrepared sets up the adapter, then the title
 * bar, then the observer, and only then starts the load, so rows always have an adapter to land
 * in. Tapping an entry that has inventory returns that ItemsPacking under KEY_DATA. The right
 * title button instead returns KEY_FORGIVE_MATERIAL set to true. Either path then closes the
 * screen with a back press.
 */
package com.velmebex.express.amazon.packing.select

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.result.onSuccess
import app.tabs.BaseFragment
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.packing.PackingViewModel
import com.velmebex.express.amazon.packing.apply.adapter.StockSelectAdapter
import com.velmebex.express.amazon.packing.data.model.ItemsPacking
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import app.livedata.LiveDataObserver
import app.ui.toast.dropToast

@AndroidEntryPoint
class PackingSelectPreFragment : HiltPackingSelectPreFragment() {
    companion object {
        const val KEY_DATA = "key_data"
        const val KEY_FORGIVE_MATERIAL = "key_forgive_material"
    }

    /**
     * viewModels() scopes this ViewModel to this fragment, so the list result lives as long as
     * this screen does.
     */
    val viewModel: PackingViewModel by viewModels()

    override fun getLayoutRes(): Int {
        return com.velmebex.express.amazon.R.layout.fragment_packing_select_pre
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    lateinit var mAdapter: StockSelectAdapter

    override fun onViewPrepared(view: View?, bundle: Bundle?) {
        // Must run first: the observer writes into mAdapter, which is lateinit and would throw if
        // read before assignment.
        initAdapter()
        initTitleBar()
        initObserver()
        loadStockNumList()
    }

    fun initObserver() {
            // Only the success branch is handled here, and its third argument replaces the
            // adapter's rows.
            viewModel.stockNumListResult.observe(this, LiveDataObserver({
            it.onSuccess { _, _, result ->
                mAdapter.updateData(result)
            }
        }))
    }

    fun initTitleBar() {
        requireView().findViewById<TitleBar>(R.id._title_packing_apply).back.clickWithTrigger {
            // Back finishes the whole hosting activity rather than popping this fragment, and it
            // sets no result.
            _mActivity.finish()
        }

        // Right button returns with the forgive-material flag set
        requireView().findViewById<TitleBar>(R.id._title_packing_apply).tvRight.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean(KEY_FORGIVE_MATERIAL, true)
            setFragmentResult(Activity.RESULT_OK, bundle)
            _mActivity.onBackPressed()
        }
    }

    fun loadStockNumList() {
        viewModel.stockNumList(false)
    }

    fun initAdapter() {
        mAdapter = StockSelectAdapter()
        requireView().findViewById<RecyclerView>(R.id._packing).adapter = mAdapter
        mAdapter.setOnItemClickListener(
            object : BaseAdapter.OnItemClickListener<ItemsPacking> {
                override fun onItemClick(
                    item: ItemsPacking,
                    position: Int,
                ) {
                    // Only an inventory of exactly zero blocks the pick; the toast shows and the
                    // screen stays open, while any other value, negative included, goes to the
                    // else branch.
                    if (item.inventory == 0) {
                        this@PackingSelectPreFragment.dropToast(getString(R.string.insufficient_apply_material))
                    } else {
                        val bundle = Bundle()
                        // The whole item is stored with putSerializable under KEY_DATA, so the
                        // receiver must read it back with that key; the result is set before
                        // onBackPressed so it is in place when the screen closes.
                        bundle.putSerializable(KEY_DATA, item)
                        setFragmentResult(Activity.RESULT_OK, bundle)
                        _mActivity.onBackPressed()
                    }
                }
            },
        )
    }
}
