/*
 * Configures the shared history list for pending-payment orders: it turns off the history flag,
 * filters by state 4, sets the title and opens each item's detail screen.
 */
package com.velmebex.express.amazon.history

import android.os.Bundle
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.history.data.model.HistoryItem
import com.velmebex.widget.titlebar.TitleBar
import org.jetbrains.anko.startActivity

class WaitOrderPreFillFragment : HistoryPreFillFragment() {
    override fun historyFlag(): Boolean = false

    override fun getState(): Int? = 4

    override fun initTitle() {
        // Requires the fragment's view to exist, since view!! throws otherwise.
        view!!.findViewById<TitleBar>(R.id.his_title_bar).tvTitle.text = getString(R.string.wait_pay_order)
    }

    override fun openHistoryYetPreFillFragment(item: HistoryItem) {
            // BaseActivity builds the detail fragment from its class name, and the "params" bundle
            // carries the id and batch number.
            _mActivity.startActivity<BaseActivity>(
                "fragment_class_name" to WaitPayYetPreFillFragment::class.java.canonicalName,
                "params" to Bundle().apply {
                    putString("id", item.id)
                    putString("batch_no", item.batch_no)
                }
            )
    }
}
