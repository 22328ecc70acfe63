/*
 * Handles the close of the weight input dialog. It saves the entered weight and optional
 * dimensions on the fragment, shows them on the weight tab and then asks the fragment to request
 * the freight fee.
 */
package com.velmebex.express.amazon.order

import android.annotation.SuppressLint
import com.velmebex.express.amazon.dialog.WeightInputDialog
import com.velmebex.express.amazon.print.StandardUtil
import com.velmebex.express.task.WeightData
import com.velmebex.widget.tabview.MsgTabView
import com.velmebex.express.amazon.R

class PreViewWeightDismissListener(private val fragment: PreViewFragment) :
    WeightInputDialog.WeightDismissListener {
    @SuppressLint("SetTextI18n")
    override fun onDisMiss(weight: Int, length: Int?, width: Int?, height: Int?) {
        // Unlike the size listeners, the entered weight replaces the zero, and the dimensions are
        // again passed in reverse order.
        fragment.mWeightData = WeightData(weight, height, width, length)
        fragment.requireView().findViewById<MsgTabView>(R.id.tab_weight).tvMiddle.text =
            StandardUtil.getWeightAndSizeOneLine(fragment.mWeightData)
        fragment.requestFreightPay()
    }
}
