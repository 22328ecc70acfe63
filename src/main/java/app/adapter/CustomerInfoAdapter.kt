/*
 * Shows each CustomerInfo as a one-line TextView built in code, choosing the text by
 * customer_type_category. A passed-in convertView is reused as it is. Only a newly created row
 * gets vertical centring, layout size and left padding. Ids are list positions.
 */
package app.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.velmebex.express.amazon.order.data.model.CustomerInfo

class CustomerInfoAdapter(val items: List<CustomerInfo>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var converView = convertView
        if (converView == null) {
            // parent is asserted non-null here, so a null parent throws.
            converView = TextView(parent!!.context)
            converView.gravity = Gravity.CENTER_VERTICAL
            // -1 is MATCH_PARENT width, and the height of 80 is in pixels.
            converView.layoutParams = android.widget.AbsListView.LayoutParams(-1, 80)
            converView.setPadding(20, 0, 0, 0)
        }
        val textView = converView as TextView
        // Category 2 joins client_id and name with no separator, so 17 and "Ann" give "17Ann". Any
        // other category shows major_mobile followed by customer_type_category_text.
        when (items[position].customer_type_category) {
            2 -> textView.text = StringBuilder().append(items[position].client_id).append(items[position].name).toString()
            else -> textView.text = StringBuilder().append(items[position].major_mobile).append(items[position].customer_type_category_text).toString()
        }
        return converView
    }

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = items.size
}
