/*
 * Shows the detail screen for one order as two pages, with a radio group choosing between order
 * info (page 0) and order route (page 1). The title bar's right-hand button offers cancellation: a
 * tap opens a confirmation dialog, the positive choice calls cancelOrder with the order id, and a
 * successful result closes the host activity. Whether that button shows depends on both the
 * order's cancel_enabled flag and the signed-in user's cp_tag_num.
 */
package com.velmebex.express.amazon.history

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.viewModels
import app.result.onSuccess
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.history.adapter.OrderPagerAdapter
import com.velmebex.express.amazon.history.data.model.OrderInfoList
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.prefill.PreFillViewModel
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_receipt_detail_layout.*
import app.livedata.LiveDataObserver
import org.jetbrains.anko.alert

@AndroidEntryPoint
class ReceiptDetailFragment : ReceiptDetailFragmentBase() {

    private var orderInfo: OrderInfoList? = null
    private val viewModel: PreFillViewModel by viewModels()

    companion object {
        const val ARG_ORDER_INFO_LIST = "OrderInfoList"

        // Every child of the group is cast to AppCompatRadioButton, so the group must hold only
        // those, or the cast throws. The checked button gets the dark colour and the rest get
        // grey. A checkedId other than the two tab ids recolours the buttons but leaves the page
        // where it was.
        private fun onTabCheckedChanged(
            fragment: ReceiptDetailFragment,
            group: RadioGroup,
            checkedId: Int
        ) {
            val radioNum = group.childCount
            for (i in 0 until radioNum) {
                if ((group.getChildAt(i) as AppCompatRadioButton).isChecked) {
                    (group.getChildAt(i) as AppCompatRadioButton).setTextColor(Color.parseColor("#303133"))
                } else {
                    (group.getChildAt(i) as AppCompatRadioButton).setTextColor(Color.parseColor("#909399"))
                }
            }
            when (checkedId) {
                R.id._order_info -> {
                    fragment._rd_vp.currentItem = 0
                }
                R.id._order_way -> {
                    fragment._rd_vp.currentItem = 1
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutRes(): Int = R.layout.fragment_receipt_detail_layout

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        // The pager adapter below takes the order with !!, so this argument must be present and of
        // type OrderInfoList, or view setup throws.
        arguments?.let {
            orderInfo = it.getSerializable(ARG_ORDER_INFO_LIST) as? OrderInfoList
        }
        _rd_vp.setNoScroll(true)
        _rd_vp.adapter =
            OrderPagerAdapter(orderInfo!!, childFragmentManager)
        _rd_vp.currentItem = 0
        // The label text, colour and size are styled only for cancellable orders. Visibility is
        // decided again further down.
        if (orderInfo?.cancel_enabled == true) {
            _rd_title_bar.tvRight.text =
                resources.getString(R.string.cancel_pre_fill)
            _rd_title_bar.tvRight.visibility = View.VISIBLE
            _rd_title_bar.tvRight.setTextColor(
                resources.getColor(R.color.color_1989FA)
            )
            _rd_title_bar.tvRight.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                11f
            )
        }

        val cancelOrder = viewModel.cancelOrder
        // A successful cancellation finishes the whole activity, and the returned message is not
        // used.
        cancelOrder.observe(this@ReceiptDetailFragment, LiveDataObserver {
            it.onSuccess { _, message, _ ->
                _mActivity.finish()
            }
        })

        // If the user info or its profile is null, the check falls through to cancel_enabled. For
        // example, a cancellable order shows the button, while a user with cp_tag_num 6 never sees
        // it.
        val userInfo = UserDataServiceFileImpl.getInstance().getUserInfo()
        // This overrides the visibility set above: the right-hand button shows only when
        // cancel_enabled is true and cp_tag_num is not 6.
        _rd_title_bar.tvRight.visibility =
            if (userInfo?.profile?.cp_tag_num == 6) {
                View.GONE
            } else if (orderInfo?.cancel_enabled == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

        initListener()

    }

    private fun initListener() {
        // Page switching and tab recolouring happen only through this listener.
        _rd_rg
            .setOnCheckedChangeListener { group, checkedId ->
                onTabCheckedChanged(this, group, checkedId)
            }

        _rd_title_bar.back.clickWithTrigger {
            _mActivity.finish()
        }

        // The dialog's back button only dismisses it. The positive button does nothing if
        // orderInfo is null.
        _rd_title_bar.tvRight.clickWithTrigger {

            val title = resources.getString(R.string.done_pre_fill_cancel)
            val content = resources.getString(R.string.done_pre_fill_cancel_title)

            requireActivity().alert(
                title,
                content
            ) {
                positiveButton(R.string.cancel_pre_fill) { _ ->
                    orderInfo?.let { it1 -> viewModel.cancelOrder(it1.id) }
                }
                negativeButton(R.string.back) { _ -> }
            }.show()
        }
    }

}
