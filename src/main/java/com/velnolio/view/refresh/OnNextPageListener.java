/*
 * Called once per bottom reach by RefreshRecyclerView, and not again until refreshComplete.
 */
package com.velnolio.view.refresh;

/**
 * 滑到列表底部时加载下一页
 */
public interface OnNextPageListener {
    void onNextPage();
}
