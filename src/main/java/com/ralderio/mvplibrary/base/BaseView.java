/*
 * Methods a presenter calls on its screen for loading indicators and toasts.
 */
package com.ralderio.mvplibrary.base;

/**
 * MVP中的V层
 */

public interface BaseView {
    void showLoading(String title);
    void showToast(String msg);
    void hideLoading();

}
