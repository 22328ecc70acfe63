/*
 * A base RecyclerView adapter that keeps its items in a copy-on-write list and inflates one layout
 * for every row. It hands each bound row, with its position and item, to the subclass's fillData.
 * addData appends and updateData replaces the contents, and each change is followed by a full
 * notifyDataSetChanged refresh.
 */
package app.dialog.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.CopyOnWriteArrayList

abstract class ItemListAdapter<T> internal constructor(@LayoutRes itemLayoutId: Int) :
    RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Only stored here; subclasses decide when to call it.
     */
    var mOnItemClickListener: OnItemClickListener<T>? = null
    var mDatas: CopyOnWriteArrayList<T>? = CopyOnWriteArrayList()
    var layoutId: Int

    init {
        layoutId = itemLayoutId
    }

    /**
     * A null or empty list is ignored and triggers no refresh.
     */
    fun addData(list: List<T>?) {
        if (!list.isNullOrEmpty()) {
            mDatas?.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * If mDatas has been set to null, this reports no rows and the add and update calls do
     * nothing.
     */
    override fun getItemCount(): Int = mDatas?.size ?: 0

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<T>) {
        mOnItemClickListener = onItemClickListener
    }

    fun updateData(data: List<T>) {
        mDatas?.clear()
        mDatas?.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = mDatas!!.get(position)
        fillData(holder, position, item)
    }

    abstract fun fillData(holder: BaseViewHolder, position: Int, data: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(layoutId, parent, false)
        return BaseViewHolder(v)
    }

    /**
     * Set overload: the rows follow the set's iteration order.
     */
    fun updateData(data: Set<T>) {
        mDatas?.clear()
        mDatas?.addAll(data)
        notifyDataSetChanged()
    }

    interface OnItemClickListener<T1> {
        fun onItemClick(item: T1, position: Int)
    }
}
