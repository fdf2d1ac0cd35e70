/*
 * Groups the base MVP types that pages build on: the model and presenter bases rebind the
 * library's types, and the view base adds message, error and loading-dismiss hooks.
 */
package com.jt.liaop.mvp.base.contract;

/**
 * MVP 的三层约定，各页面的 Model、View、Presenter 由此派生。
 */
public interface BaseContract {

    interface BaseModel extends com.ralderio.mvplibrary.base.BaseModel {
    }

    interface BaseView {
        void showMessage(String message);

        void dismissLoading();

        void showError(String message);
    }

    abstract class BasePresenter<M, V> extends com.ralderio.mvplibrary.base.BasePresenter<M, V> {
    }
}
