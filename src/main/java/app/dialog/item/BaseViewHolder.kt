/*
 * A RecyclerView row holder that caches child views by id, so repeated binds skip findViewById.
 */
package app.dialog.item

import android.util.SparseArray
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val views = SparseArray<View>()

    /**
     * Unchecked cast: the caller's T must match the view's real class. A null lookup is not kept,
     * so it is searched again next time.
     */
    fun <T : View> findView(@IdRes resourceId: Int): T {
        var view = views[resourceId]
        if (view == null) {
            view = itemView.findViewById<View>(resourceId)
            views.put(resourceId, view)
        }
        return view as T
    }
}
