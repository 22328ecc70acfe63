// Stand-in for BGARefreshLayout's BGANormalRefreshViewHolder (cn.bingoogolapple:bga-refreshlayout,
// served only pre-AndroidX): the plain text header/footer, with the image and colour setters the
// app calls on it.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public class BGANormalRefreshViewHolder extends BGAMoocStyleRefreshViewHolder {

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }
}
