/*
 * Shows a list of material items, sums the fee of the chosen quantities and passes the chosen
 * items on to a detail screen. onViewPrepared first shows a zero total and reads the customer info
 * from the arguments. It then builds the adapter, whose callback recomputes the total and toggles
 * the confirm button, and attaches it to the RecyclerView. Next it calls initListener, which wires
 * the clicks and observes the view model. Only after that does it ask the view model for the list.
 */
package com.velmebex.express.amazon.material

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.material.SellMaterialAdapter
import app.result.onSuccess
import app.util2.MoneyFormatter
import com.velmebex.express.amazon.material.data.model.AccountMsg
import com.velmebex.express.amazon.material.data.model.DataItemsPacking
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import app.livedata.LiveDataObserver
import com.velmebex.express.amazon.R

@AndroidEntryPoint
class SellMaterialFragment : SellMaterialFragmentBase() {

    companion object {
        /**
         * Bundle key that carries the chosen items to MaterialDetailFragment.
         */
        const val dataItemsPackingKey = "DataItemsPacking"
    }

    override fun getLayoutRes(): Int {
       return com.velmebex.express.amazon.R.layout.fragment_sell_material
    }

    val mViewModel: MaterialViewModel by viewModels()

    /**
     * Assigned in onViewPrepared; initListener and its handlers read it, so they must not run
     * before that.
     */
    lateinit var mAdapter: SellMaterialAdapter

    /**
     * Stays null when the arguments hold no AccountMsg, and is then passed on as null.
     */
    var customerInfo: AccountMsg? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun initListener() {
        with(requireView()) {
            findViewById<TitleBar>(R.id.titleBar).back.clickWithTrigger {
                _mActivity.finish()
            }
            findViewById<Button>(R.id.confirmBtn).clickWithTrigger {
                // Only rows with a positive applicant_num go forward; quantities 0, 2, 0 send one
                // item.
                val materialList = mAdapter.mData.filter {
                    it.applicant_num > 0
                }
                start(MaterialDetailFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(dataItemsPackingKey, DataItemsPacking(materialList))
                        putSerializable("customer_info", customerInfo)
                    }
                })
            }
        }

        // Each successful result replaces the adapter's whole list; other results change nothing
        // here.
        mViewModel.listMaterial.observe(this, LiveDataObserver {
            it.onSuccess { _, _, result ->
                //获取到包材信息，更新数据
                mAdapter.updateData(result.list)
            }
        })
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.totalMaterialMoney).text =
            Html.fromHtml(
                "<font color=#303133>${
                    getString(com.velmebex.express.amazon.R.string.materialFeeTotal)
                }</font> <font color=#1989FA>0.00</font>"
            )

        // The as? cast yields null for a missing or wrong-typed value, so the customer line keeps
        // its layout text.
        customerInfo = arguments?.getSerializable("customer_info") as? AccountMsg
        customerInfo?.run {
            requireView().findViewById<TextView>(R.id.customer_name).text =
                "${getString(com.velmebex.express.amazon.R.string.custom_msg)}:${getTypeName()}"
        }

        mAdapter = SellMaterialAdapter {
            // Rescans every row on each callback; for example 2×150 plus 1×300 gives 600, which is
            // handed to MoneyFormatter.
            var result: Int = 0
            var isSelected: Boolean = false
            mAdapter.mData.forEach {
                if (it.applicant_num > 0) {
                    result += it.applicant_num * it.price
                    isSelected = true
                }
            }
            requireView().findViewById<TextView>(R.id.totalMaterialMoney).text =
                Html.fromHtml(
                    "<font color=#303133>${
                        getString(com.velmebex.express.amazon.R.string.materialFeeTotal)
                    }</font> <font color=#1989FA>${MoneyFormatter.getMoneyText(result)}</font>"
                )
            // The button stays disabled while no row has a positive quantity.
            requireView().findViewById<Button>(R.id.confirmBtn).isEnabled = isSelected
        }
        requireView().findViewById<RecyclerView>(R.id.materialRecycler).run {
            adapter = this@SellMaterialFragment.mAdapter
        }

        // Called after mAdapter is set, since the click handler and observer use it.
        initListener()

        mViewModel.listMaterial()
    }
}
