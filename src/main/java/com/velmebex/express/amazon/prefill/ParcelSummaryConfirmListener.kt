/*
 * When the first parcel dialog is confirmed, builds a message from the batch's parcel count and
 * its formatted total. It then opens the final alert, set up by ParcelConfirmAlert.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.prefill.data.model.OrderBatchDetail
import app.util2.MoneyFormatter
import org.jetbrains.anko.alert

class ParcelSummaryConfirmListener(
    private val fragment: PreFillDetailFragment,
    private val detail: OrderBatchDetail
) :
    (DialogInterface) -> Unit {
    override fun invoke(di: DialogInterface) {

        // Parcel count and total amount, shown as the message of the second confirmation
        val text = fragment.resources.getString(R.string.parcel_num).format(
            detail.order_info_list.size,
            MoneyFormatter.getMoneyText(detail.total_amount)
        )
        // The formatted text becomes the message, and sure_pre_msg_and_amount becomes the title.
        // requireActivity throws if the fragment is no longer attached.
        fragment.requireActivity().alert(
            text,
            fragment.resources.getString(R.string.sure_pre_msg_and_amount),
            ParcelConfirmAlert(fragment)
        ).show()
    }

}
