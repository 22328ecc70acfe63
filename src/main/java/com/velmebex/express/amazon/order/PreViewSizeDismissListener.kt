/*
 * Handles the close of the size dialog. It stores the dimensions on the fragment with a weight of
 * 0, shows them on the weight tab and asks the fragment for a new freight fee.
 */
package com.velmebex.express.amazon.order

import com.velmebex.express.amazon.dialog.SizeDialog
import com.velmebex.express.amazon.print.StandardUtil
import com.velmebex.express.task.WeightData
import com.velmebex.widget.tabview.MsgTabView
import com.velmebex.express.amazon.R

class PreViewSizeDismissListener(private val fragment: PreViewFragment) : SizeDialog.DismissListener {

    override fun onDisMiss(length: Int?, width: Int?, height: Int?) {
        // Length, width and height are passed to WeightData in the reverse of the callback's
        // order.
        fragment.mWeightData = WeightData(0, height, width, length)
        fragment.requireView().findViewById<MsgTabView>(R.id.tab_weight).tvMiddle.text =
            StandardUtil.getWeightAndSizeOneLine(fragment.mWeightData)
        fragment.requestFreightPay()
    }
}
