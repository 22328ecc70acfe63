/*
 * Backs an Android list widget with its own copy of ConfigItem objects, showing each item's text
 * in a TextView inflated from a layout. getView builds a row once and keeps a ViewHolder in the
 * row's tag, so recycled rows reuse it. Count, item and id all read the same copied list, and each
 * id equals its position.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.velmebex.express.amazon.R
import com.velmebex.express.configuration.data.ConfigItem

class ConfigItemAdapter(context: Context, dataList: List<ConfigItem>?) : BaseAdapter() {

    /**
     * Filled once in init, so later changes to the caller's list are not seen here. A null
     * dataList leaves this empty, and getCount then returns 0.
     */
    val data: ArrayList<ConfigItem> = ArrayList()

    var context: Context? = context

    init {
        if (dataList != null) {
            data.addAll(dataList)
        }
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, converView: View?, parent: ViewGroup): View? {
        var convertView = converView
        val viewHolder: ViewHolder
        if (convertView == null) {
            // The layout's root must be a TextView, or this cast throws ClassCastException.
            convertView = View.inflate(context, R.layout.item_type, null) as TextView
            viewHolder = ViewHolder(convertView)
            convertView.tag = viewHolder
        } else {
            // A recycled row already carries the holder that was set in its tag when the row was
            // created.
            viewHolder = convertView.tag as ViewHolder
        }
        viewHolder.textView.text = data[position].text
        return convertView
    }

    override fun getItem(position: Int) = data[position] as Any

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = data.size

    class ViewHolder(var textView: TextView)
}
