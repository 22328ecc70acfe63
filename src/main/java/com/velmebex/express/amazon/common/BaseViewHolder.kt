/*
 * ViewHolder that caches child views by id, so repeated lookups during rebinding skip
 * findViewById.
 */
package com.velmebex.express.amazon.common

import android.util.SparseArray
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Description: ViewHolder基类<br>
 *
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // 用map保存查找后的view
    private val views: SparseArray<View> = SparseArray()

    /**
     * 通过id查找并返回具体的view
     *
     * @param resourceId view的id
     */
    fun <T : View> findView(@IdRes resourceId: Int): T {
        // On a miss it falls back to findViewById on itemView and caches the result. An id absent
        // from the layout ends in a NullPointerException at the return.
        var view: T? = views[resourceId] as T?
        if (view == null) {
            view = itemView.findViewById<View>(resourceId) as T
            views.put(resourceId, view)
        }
        return view!!
    }
}
