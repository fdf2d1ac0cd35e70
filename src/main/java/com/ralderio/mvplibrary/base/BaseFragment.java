/*
 * Base Fragment with the same setup as BaseActivity. onCreateView inflates the subclass layout,
 * binds ButterKnife to it, and fills model and presenter from TypeUtil at index 0 and 1. It then
 * calls initView and initData. Unlike the activity, it does not set the presenter's context.
 */
package com.ralderio.mvplibrary.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralderio.mvplibrary.utils.TypeUtil;

/**
 * fragment基类
 */
public abstract class BaseFragment<M extends BaseModel,P extends BasePresenter> extends Fragment {
    public M model;
    public P presenter;
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root is inflated only once for each fragment instance. When the view is created
        // again, the same root is bound again, and model, presenter, initView and initData are all
        // run again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }

        //1.绑定butterknife
        ButterKnife.bind(this, rootView);

        //4.加载model，presenter
        model = TypeUtil.getInstance(this,0);
        presenter = TypeUtil.getInstance(this,1);

        //2.初始化控件
        initView();
        //3.初始化数据
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //绑定布局
    public abstract int getLayoutId();

    //初始化view
    protected abstract void initView();

    //初始化data
    protected abstract void initData();
}
