/*
 * Handles the buttons of the customer confirmation dialog. The left button stores the customer's
 * insurance limits as app profile strings, then opens the preview screen with the customer as a
 * serializable extra. The right button does nothing.
 */
package com.velmebex.express.amazon.order

import android.os.Bundle
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.dialog.CustomerHintDialog
import com.velmebex.express.amazon.order.data.model.CustomerInfo
import org.jetbrains.anko.startActivity
import profile.ProfileStore

class ConfirmCustomerListener(private val info: CustomerInfo, private val fragment: InputPhoneFragment):
    CustomerHintDialog.ClickListener {
    override fun leftClick() {
        // A null declared maximum falls back to 50000000, and a null minimum falls back to 100.
        ProfileStore.addCustomAppProfile("max_insure",(info.insure_declare_maximum?:50000000L).toString())
        ProfileStore.addCustomAppProfile("min_insure",(info.insure_minimum?:100L).toString())
        fragment._mActivity.startActivity<BaseActivity>(
            "fragment_class_name" to PreViewFragment::class.java.canonicalName,
            "params" to Bundle().apply {
                putSerializable("customer_info", info)
            }
        )
    }

    override fun rightClick() {
   
    }
}
