/*
 * Lists material purchase orders, one row per order, showing its date, total quantity,
 * totalTaxPrice amount and payment status. statusText turns the numeric order state into a
 * localized status label during each bind.
 */
package app.material

import android.content.Context
import android.widget.TextView
import com.velmebex.express.amazon.R
import app.util2.getStandardDate
import app.util2.MoneyFormatter
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.material.data.model.MaterialOrderList

class MaterialRecordAdapter : BaseAdapter<MaterialOrderList>(R.layout.item_material_record) {

    /**
     * States 1 to 5 map to the wait, done, fail, cancel and timeout payment strings; any other
     * value, including 0, yields an empty string, so the status label shows nothing.
     */
    fun statusText(state: Int, context: Context): String = when (state) {
        1 -> context.getString(R.string.pay_status_wait)//等待付款
        2 -> context.getString(R.string.pay_status_done)//"支付完成"
        3 -> context.getString(R.string.pay_status_fail)//"支付失败"
        4 -> context.getString(R.string.pay_status_cancel)//"支付撤销"
        5 -> context.getString(R.string.pay_status_timeout)//"支付过期"
        else -> ""
    }

    override fun fillData(holder: BaseViewHolder, position: Int, data: MaterialOrderList) {
        // createAt is formatted by getStandardDate rather than shown raw.
        holder.itemView.findViewById<TextView>(R.id.materialTime).text = getStandardDate(data.createAt)
        holder.itemView.findViewById<TextView>(R.id.materialNumber).text = data.totalNum.toString()
        holder.itemView.findViewById<TextView>(R.id.materialTotalMoney).text =
            MoneyFormatter.getMoneyText(data.totalTaxPrice).toString()
        holder.itemView.findViewById<TextView>(R.id._pay_status).text =
                statusText(data.state, holder.itemView.context)
    }
}
