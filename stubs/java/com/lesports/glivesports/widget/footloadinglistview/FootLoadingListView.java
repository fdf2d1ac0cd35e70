// 代替 lesports 的 FootLoadingListView：包着一个 ListView 的布局，getRefreshableView 给出里面的 ListView。
package com.lesports.glivesports.widget.footloadinglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class FootLoadingListView extends FrameLayout {

    private final ListView listView;

    public FootLoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setEmptyView(View emptyView) {
        listView.setEmptyView(emptyView);
    }

    /** 这里没有下拉刷新和底部加载中的状态，所以刷新结束时没有要收起的东西 */
    public void onRefreshComplete() {
    }
}
