/*
 * Fills each row of the new-size list from a NewSizeBean: its image, its type text and one size
 * figure built from its dimensions.
 */
package app.dialog.item

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.dialog.adapter.NewSizeBean

class NewSizeAdapter : BaseAdapter<NewSizeBean>(R.layout.item_new_size_layout) {
    /**
     * The size label is height plus length plus width with "cm" appended, so a bean of 10, 20 and
     * 30 shows "60cm".
     */
    @SuppressLint("SetTextI18n")
    override fun fillData(holder: BaseViewHolder, position: Int, data: NewSizeBean) {
        (holder.itemView.findViewById(R.id._new_size_img) as ImageView).setImageResource(data.image)
        (holder.itemView.findViewById(R.id._size_type) as TextView).text = data.type
        (holder.itemView.findViewById(R.id._size) as TextView).text = ("${data.height + data.length + data.width}" + "cm")
    }
}
