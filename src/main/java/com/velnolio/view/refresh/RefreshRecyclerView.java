/*
 * Wraps a RecyclerView it creates itself in a SwipeRefreshLayout, so pull-down refresh comes from
 * the layout and paging comes from a scroll listener. When the list scrolls down with its last
 * item visible, OnNextPageListener fires once, and further pages are held off until
 * refreshComplete clears the flag. The layout manager must be a LinearLayoutManager and an adapter
 * must be set before scrolling, because the bottom check casts the one and counts the other.
 */
package com.velnolio.view.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 下拉刷新 + 上拉加载更多的RecyclerView容器
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {

    private RecyclerView recyclerView;
    private OnNextPageListener nextPageListener;
    private boolean loadMoreEnable = false;
    //正在加载下一页，加载结束前不再触发
    private boolean loadingMore = false;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner list is created here as the only child, filling the layout; callers reach it
        // only through the setters below.
        recyclerView = new RecyclerView(context);
        addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward scrolls (dy > 0) test the bottom, so scrolling back up or a layout
                // pass reporting zero does not start a page load.
                if (dy > 0 && isAtBottom()) {
                    loadNextPage();
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Switches off the pull-down gesture only; paging is governed by setLoadMoreEnable.
     */
    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setOnNextPageListener(OnNextPageListener listener) {
        nextPageListener = listener;
    }

    //刷新或加载完成：收起刷新圈，允许再次加载下一页
    public void refreshComplete() {
        // Must be called after every load, whether it succeeded or failed, or loadingMore stays
        // true and no further page is requested.
        setRefreshing(false);
        loadingMore = false;
    }

    private boolean isAtBottom() {
        // With 10 items the bottom is reached once position 9 is visible, since 9 >= 10 - 1.
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        return last >= recyclerView.getAdapter().getItemCount() - 1;
    }

    private void loadNextPage() {
        // Four guards: paging is switched on, no page is pending, no pull-down refresh is running,
        // and a listener is set. The flag is set before the call, so a scroll that arrives while
        // onNextPage runs is ignored.
        if (loadMoreEnable && !loadingMore && !isRefreshing() && nextPageListener != null) {
            loadingMore = true;
            nextPageListener.onNextPage();
        }
    }
}
