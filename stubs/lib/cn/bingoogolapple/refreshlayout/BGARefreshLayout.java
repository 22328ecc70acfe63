// Stand-in for BGARefreshLayout (cn.bingoogolapple:bga-refreshlayout, served only pre-AndroidX): a
// vertical LinearLayout around its content view (a RecyclerView) that shows the view holder's
// header while refreshing, and asks its delegate to load more when the list is scrolled to its end.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class BGARefreshLayout extends LinearLayout {
    private BGARefreshViewHolder mRefreshViewHolder;
    private BGARefreshLayoutDelegate mDelegate;
    private View mRefreshHeaderView;
    private View mLoadMoreFooterView;
    private boolean mIsRefreshing;
    private boolean mIsLoadingMore;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Nothing here handles touch, so pulling down never refreshes; only beginRefreshing() does,
     * while the library refreshes when the list is pulled down and released.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only a RecyclerView among the direct children gets load-more; the library also
            // watches ListView, ScrollView and other content views.
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView)) {
                            beginLoadingMore();
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && isAtBottom(recyclerView)) {
                            beginLoadingMore();
                        }
                    }
                });
            }
        }
    }

    private static boolean isAtBottom(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        return adapter != null && adapter.getItemCount() > 0 && !recyclerView.canScrollVertically(1);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        if (mRefreshHeaderView != null) removeView(mRefreshHeaderView);
        if (mLoadMoreFooterView != null) removeView(mLoadMoreFooterView);
        mRefreshViewHolder = refreshViewHolder;
        mRefreshHeaderView = refreshViewHolder.getRefreshHeaderView();
        addView(mRefreshHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLoadMoreFooterView = refreshViewHolder.getLoadMoreFooterView();
        if (mLoadMoreFooterView != null) {
            addView(mLoadMoreFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Shows the header and has the delegate refresh, as a pull-down would. */
    public void beginRefreshing() {
        if (mIsRefreshing || mIsLoadingMore) return;
        mIsRefreshing = true;
        if (mRefreshHeaderView != null) mRefreshHeaderView.setVisibility(VISIBLE);
        if (mDelegate != null) mDelegate.onBGARefreshLayoutBeginRefreshing(this);
    }

    public void endRefreshing() {
        mIsRefreshing = false;
        if (mRefreshHeaderView != null) mRefreshHeaderView.setVisibility(GONE);
    }

    /** Asks the delegate for more, as reaching the end of the list does; the footer shows while it loads. */
    public void beginLoadingMore() {
        if (mIsRefreshing || mIsLoadingMore || mDelegate == null
                || mRefreshViewHolder == null || !mRefreshViewHolder.isLoadingMoreEnabled()) {
            return;
        }
        if (mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            mIsLoadingMore = true;
            if (mLoadMoreFooterView != null) mLoadMoreFooterView.setVisibility(VISIBLE);
        }
    }

    public void endLoadingMore() {
        mIsLoadingMore = false;
        if (mLoadMoreFooterView != null) mLoadMoreFooterView.setVisibility(GONE);
    }

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** True when more is being loaded (endLoadingMore ends it); false when there is no more. */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
