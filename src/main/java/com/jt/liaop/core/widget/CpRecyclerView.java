/*
 * A RecyclerView that wraps any adapter to put a pull-to-refresh text row and extra header views
 * above its items, and asks a LoadingListener to refresh or load more. Touch handling starts a
 * refresh on a long enough pull at the top; a scroll listener starts load-more when scrolling
 * stops at the bottom. The refreshing and loadingMore flags block repeat requests until the owner
 * calls refreshComplete or loadMoreComplete.
 */
package com.jt.liaop.core.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载更多、可加头部的列表。位置0是刷新提示，其后是头部，再后是数据，
 * 所以数据项的适配器位置要减去头部数（含刷新提示）。
 */
public class CpRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Header view types are this value plus the header index, so the wrapped adapter must not use
     * types in that range.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    /**
     * Index 0 is always the refresh text; headers added later follow it in order.
     */
    private final List<View> headers = new ArrayList<>();
    private final TextView refreshHeader;
    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Y of the last touch-down, used to measure the pull distance.
     */
    private float downY;

    public CpRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new TextView(context);
        refreshHeader.setText("正在刷新…");
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden until a refresh starts, so the row takes no space.
        refreshHeader.setVisibility(GONE);
        headers.add(refreshHeader);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滑到底停下时加载下一页
                if (newState == SCROLL_STATE_IDLE && loadingListener != null && loadingMoreEnabled
                        && !loadingMore && !refreshing && !canScrollVertically(1)) {
                    loadingMore = true;
                    loadingListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /**
     * The wrapper reads this list live, so each header added here shifts every data position by
     * one.
     */
    public void addHeaderView(View view) {
        headers.add(view);
    }

    /**
     * Until this runs, neither a new pull refresh nor load-more can start.
     */
    public void refreshComplete() {
        refreshing = false;
        refreshHeader.setVisibility(GONE);
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && loadingListener != null && !refreshing
                && !canScrollVertically(-1) && ev.getY() - downY > refreshHeader.getResources().getDisplayMetrics().density * 60) {
            // 在顶部下拉超过60dp松手即刷新
            refreshing = true;
            // With density 2.0 the release must be more than 120 px below the touch-down.
            refreshHeader.setVisibility(VISIBLE);
            loadingListener.onRefresh();
        }
        // Touches are never consumed here, so the list still scrolls normally.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final WrapAdapter wrapAdapter = new WrapAdapter(adapter);
        // Only a GridLayoutManager set before setAdapter gets full-width headers; positions below
        // headers.size() span the whole row.
        if (getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < headers.size() ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
        super.setAdapter(wrapAdapter);
    }

    /**
     * 在数据适配器前面加上刷新提示和头部
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        /**
         * Every change in the wrapped adapter becomes a full refresh, since its positions are
         * shifted by the header count.
         */
        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return headers.size() + adapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                // With two headers, positions 0 and 1 get types MIN_VALUE and MIN_VALUE+1, and
                // position 2 asks the wrapped adapter about its item 0.
                return HEADER_TYPE + position;
            }
            return adapter.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
                View header = headers.get(viewType - HEADER_TYPE);
                // A view can have only one parent, so a header kept from an earlier holder is
                // detached before reuse.
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                return new ViewHolder(header) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header rows are fixed views and need no binding.
            if (position >= headers.size()) {
                adapter.onBindViewHolder(holder, position - headers.size());
            }
        }
    }
}
