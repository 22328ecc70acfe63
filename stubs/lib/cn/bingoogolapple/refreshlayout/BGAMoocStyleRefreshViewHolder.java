// Stand-in for BGARefreshLayout's BGAMoocStyleRefreshViewHolder (cn.bingoogolapple:bga-refreshlayout,
// served only pre-AndroidX): header with the logo image and the colour it fills with while refreshing.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class BGAMoocStyleRefreshViewHolder extends BGARefreshViewHolder {
    private int mOriginalImageResId = -1;
    private int mUltimateColorResId = -1;

    public BGAMoocStyleRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    public void setOriginalImage(int resId) {
        mOriginalImageResId = resId;
    }

    public void setUltimateColor(int resId) {
        mUltimateColorResId = resId;
    }

    @Override
    public View getRefreshHeaderView() {
        // Here the header is a TextView with the logo on top and the colour as its text colour;
        // the library draws the logo filling with the colour.
        TextView header = (TextView) super.getRefreshHeaderView();
        if (mOriginalImageResId != -1) {
            header.setCompoundDrawablesWithIntrinsicBounds(0, mOriginalImageResId, 0, 0);
        }
        if (mUltimateColorResId != -1) {
            header.setTextColor(mContext.getResources().getColor(mUltimateColorResId));
        }
        return header;
    }
}
