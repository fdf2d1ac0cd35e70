/*
 * Base Activity that runs a fixed setup order in onCreate. It calls onPreCreate, then sets the
 * subclass layout and binds ButterKnife to it. Next it fills model and presenter from TypeUtil at
 * index 0 and 1, and last it calls initView and initData, so by then the views and both objects
 * are set.
 */
package com.ralderio.mvplibrary.base;

import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.ralderio.mvplibrary.utils.TypeUtil;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * activity基类
 */

public abstract class BaseActivity<M extends BaseModel,P extends BasePresenter> extends AutoLayoutActivity {

    public P presenter;
    public M model;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //创建对象前的准备,一般在这里进行activity的初始化工作
        onPreCreate();

        //1.加载基本布局
        setContentView(getLayoutId());
        //2.绑定butterknife
        ButterKnife.bind(this);
        //3.保存当前的上下文
        context = this;

        //4.加载model，presenter
        model = TypeUtil.getInstance(this,0);
        presenter = TypeUtil.getInstance(this,1);
        // The presenter can come back null, so its context is set only when one exists. attach is
        // not called here, so the presenter's view and model stay unset until a subclass attaches
        // them.
        if (presenter!=null){
            presenter.context = this;
        }

        //初始化控件
        initView();
        //初始化数据
        initData();
    }

    protected void onPreCreate(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //绑定布局
    public abstract int getLayoutId();

    //初始化view
    protected abstract void initView();

    //初始化data
    protected abstract void initData();
}
