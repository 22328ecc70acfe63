/*
 * Success callback for an order cost request. It writes the formatted total into the cost view and
 * stores the result on the fragment as confirmOrder. When the result carries a note, it shows that
 * note in an alert built by NoteAlert.
 */
package com.velmebex.express.amazon.prefill

import android.text.TextUtils
import android.widget.TextView

import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import org.jetbrains.anko.alert
import com.velmebex.express.amazon.R
import app.util2.MoneyFormatter

class CostAndNoteSuccess(private val fragment: SurePreFillFragment) :(Int, String, ConfirmOrder) ->Unit {
    override fun invoke(code: Int, message: String, result: ConfirmOrder) {
        fragment.requireView().findViewById<TextView>(R.id._cost_spf).text = MoneyFormatter.getMoneyText(result.total_amount)
        fragment.confirmOrder = result
        // TextUtils.isEmpty treats null and "" alike, so the !! on the next line cannot throw.
        if(!TextUtils.isEmpty(result.note)){
            val note = result.note!!
            fragment.requireActivity().alert ( note,null, NoteAlert ).show()
        }
    }

}
