/*
 * A LinearLayoutManager subclass that adds nothing, and its one constructor passes the Context
 * straight through.
 */
package com.jt.liaop.find.picture.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class PicXCommentLayoutManager extends LinearLayoutManager{

    public PicXCommentLayoutManager(Context context) {
        super(context);
    }
}
