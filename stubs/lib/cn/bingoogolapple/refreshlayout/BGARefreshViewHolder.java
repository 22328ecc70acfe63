// Stand-in for BGARefreshLayout's BGARefreshViewHolder (cn.bingoogolapple:bga-refreshlayout, served
// only pre-AndroidX): the header shown while refreshing and the footer shown while loading more.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class BGARefreshViewHolder {
    protected Context mContext;
    protected boolean mIsLoadingMoreEnabled;
    protected String mLoadingMoreText = "Loading...";
    protected String mRefreshingText = "Refreshing...";
    private TextView mRefreshHeaderView;
    private TextView mLoadMoreFooterView;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public void setLoadingMoreText(String loadingMoreText) {
        mLoadingMoreText = loadingMoreText;
        if (mLoadMoreFooterView != null) mLoadMoreFooterView.setText(loadingMoreText);
    }

    public boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    /**
     * This method is concrete here and returns a plain centred TextView; in the library it is
     * abstract and each holder builds its own header.
     */
    public View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = makeTextView(mRefreshingText);
        }
        return mRefreshHeaderView;
    }

    public View getLoadMoreFooterView() {
        if (!mIsLoadingMoreEnabled) return null;
        if (mLoadMoreFooterView == null) {
            mLoadMoreFooterView = makeTextView(mLoadingMoreText);
        }
        return mLoadMoreFooterView;
    }

    private TextView makeTextView(String text) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        textView.setVisibility(View.GONE);
        return textView;
    }
}
