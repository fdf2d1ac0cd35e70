/*
 * Receives the clicked view itself, which may be a child of the row rather than the row.
 */
package com.velnolio.view.rfview.adapter;

import android.view.View;

/**
 * 列表条目（或条目内子控件）点击回调，position为adapter位置
 */
public interface ListCallback {
    void onItemClick(View view, int position);
}
