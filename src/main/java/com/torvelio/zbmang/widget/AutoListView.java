/*
 * ListView that asks its OnLoadListener for the next page when scrolling stops at the last item.
 * It adds a footer holding a spinner that shows while loading. The caller reports each page's size
 * with setResultSize to turn further loads on or off, and calls onLoadComplete once a page has
 * been added. If an attached SwipeRefreshLayout is refreshing, no load starts.
 */
package com.torvelio.zbmang.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 滑到底部自动加载更多的ListView
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
    /* 每页条数 */
    private static final int PAGE_SIZE = 10;
    /* 底部加载布局 */
    public View footer;
    private ProgressBar mLoading;
    private OnLoadListener onLoadListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when a load starts and cleared only by onLoadComplete; until then no further load
     * starts.
     */
    private boolean isLoading = false;
    /* 是否还有更多 */
    private boolean loadEnable = false;

    public interface OnLoadListener {
        void onLoad();
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout layout = new FrameLayout(context);
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(View.GONE);
        layout.addView(mLoading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        footer = layout;
        // The footer is not selectable but counts in getCount, so a last visible position of
        // getCount() - 1 means the footer itself is on screen.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * 本页返回的条数：不满一页则没有更多
     */
    public void setResultSize(int resultSize) {
        // For example, 10 results allow another load and 7 do not; a full last page therefore
        // leads to one more load, which returns fewer.
        loadEnable = resultSize >= PAGE_SIZE;
    }

    /**
     * 加载完成
     */
    public void onLoadComplete() {
        isLoading = false;
        // Only the spinner is hidden; the footer view stays in the list.
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when scrolling comes to rest, so a fling past the end loads once it stops,
        // and only when no load or refresh is running.
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && loadEnable && onLoadListener != null
                && getLastVisiblePosition() == getCount() - 1
                && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
            isLoading = true;
            footer.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.VISIBLE);
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
