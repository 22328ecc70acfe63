/*
 * Backs a ListView with Bluetooth devices kept in the list passed to the constructor. addNew and
 * clearData change that list in place, so the caller's reference sees the same entries. Both then
 * notify the view, and getView draws each entry with the platform's two-line row layout.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.velmebex.express.amazon.bluetooth.DeviceData
import java.util.ArrayList

/**
 * Rows of Bluetooth devices (name over address) for the printer picker.
 */
class DeviceListAdapter(private val data: ArrayList<DeviceData>, private val context: Context) : BaseAdapter() {

    /**
     * A device already listed (same address) is not added twice.
     */
    fun addNew(device: DeviceData) {
        // Linear scan by address; when the address is already listed, nothing changes and no
        // redraw is triggered.
        if (data.none { it.address == device.address }) {
            data.add(device)
            notifyDataSetChanged()
        }
    }

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun getCount() = data.size

    override fun getItem(position: Int): Any = data[position]

    /**
     * Ids are plain positions, so they shift when the list is cleared and refilled.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused when the list offers one, so rows are inflated only until the
        // screen is filled.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        // text1 and text2 are the top and bottom lines of simple_list_item_2.
        view.findViewById<TextView>(android.R.id.text1).text = data[position].name
        view.findViewById<TextView>(android.R.id.text2).text = data[position].address
        return view
    }
}
