/*
 * A wait-pay material detail screen that hides the print button and shows the buy group and back
 * arrow. Back closes the whole activity. The QR-code purchase and the cancel request each send the
 * order id as a string to the view model.
 */
package com.velmebex.express.amazon.material

import android.view.View
import com.velmebex.express.amazon.material.data.model.FormalMaterialOrderBody
import com.velmebex.express.amazon.material.data.model.QrInfoBody
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.fragment_print_material.*

@AndroidEntryPoint
class MaterialDetailFragment2 : WaitPayMaterialDetailFragmentBase() {

    override fun back() {
        _mActivity.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun buttonStatus() {
        printBtn.visibility = View.GONE
        _buy_group.visibility = View.VISIBLE
        titleBar.back.visibility = View.VISIBLE
    }

    override fun qrCodeBuy() {
        // Nothing is sent while orderDetail is null.
        orderDetail?.let {
            mViewModel.qrInfo(QrInfoBody(it.id.toString()))
        }
    }

    override fun cancelBuy() {
        orderDetail?.let {
            mViewModel.cancelOrder(FormalMaterialOrderBody(it.id.toString()))
        }
    }
}
