/*
 * Generic RecyclerView adapter that inflates one item layout for every row, keeps the rows in an
 * internal list and leaves binding to subclasses through fillData. Data changes replace or append
 * to the list and refresh the whole view. Item clicks go through clickWithTrigger to an optional
 * listener with the item and its position.
 */
package com.velmebex.express.amazon.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import extension.clickWithTrigger

/**
 * Description: Adapter基类<br>
 *
 */
abstract class BaseAdapter<T>(@LayoutRes itemLayoutId: Int) : RecyclerView.Adapter<BaseViewHolder>() {

    var mOnItemClickListener: OnItemClickListener<T>? = null

    var mLayoutId: Int = itemLayoutId
    /**
     * getItemCount and onBindViewHolder both read this list. Change it through updateData or
     * addData so that the view is notified.
     */
    var mData = ArrayList<T>()


    /**
     * 填充数据
     */
    abstract fun fillData(holder: BaseViewHolder, position: Int, data: T)

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * 设置条目点击事件
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<T>) {
        this.mOnItemClickListener = onItemClickListener
    }

    fun updateData(data: List<T>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun updateData(data: Set<T>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Null or empty input is ignored and triggers no refresh.
     */
    fun addData(list: List<T>?) {
        if (!list.isNullOrEmpty()) {
            mData.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // 当显示的位置超出数据源集合范围时，return
        if (position > mData.lastIndex) return
        //绑定数据
        fillData(holder, position, mData[position])
        // The handler reads mData at the position captured at bind time. The listener is looked up
        // only on click, so it may be set after binding.
        holder.itemView.clickWithTrigger {
            if (mOnItemClickListener != null) {
                mOnItemClickListener?.onItemClick(mData[position], position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(mLayoutId, parent, false)
        return BaseViewHolder(itemView)
    }

    /**
     * Item点击的监听器
     */
    interface OnItemClickListener<T> {
        fun onItemClick(item: T, position: Int)
    }
}
