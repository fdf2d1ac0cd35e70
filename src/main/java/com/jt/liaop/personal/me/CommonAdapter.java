/*
 * Generic wrapper over the RecyclerView CommonAdapter library class that passes context, row
 * layout and data straight through to it.
 */
package com.jt.liaop.personal.me;

import android.content.Context;

import java.util.List;

public abstract  class CommonAdapter<T> extends com.zhy.adapter.recyclerview.CommonAdapter {

    public CommonAdapter(Context context, int layoutId, List  datas) {
        super(context, layoutId, datas);
    }
}
