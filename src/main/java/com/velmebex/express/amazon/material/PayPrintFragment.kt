/*
 * Adapts PrintMaterialDetailFragmentBase for printing. buttonStatus shows the print button and the
 * title bar back control and hides _buy_group. back finishes the host activity.
 */
package com.velmebex.express.amazon.material

import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.Group
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint
import com.velmebex.express.amazon.R

@AndroidEntryPoint
class PayPrintFragment : PrintMaterialDetailFragmentBase() {

    override fun buttonStatus() {
        // requireView throws outside the view's lifetime, so the base must call this only between
        // onCreateView and onDestroyView.
        requireView().findViewById<Button>(R.id.printBtn).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id._buy_group).visibility = View.GONE
        requireView().findViewById<TitleBar>(R.id.titleBar).back.visibility = View.VISIBLE
    }

    override fun back() {
        _mActivity.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
