/*
 * Fragment typed on the chat model and view classes. All of its lifecycle and view callbacks are
 * empty, and getLayoutId returns 0, so this class supplies no layout or behaviour of its own
 * beyond BaseFragment.
 */
package com.jt.liaop.call.mvp.chat.presenter;

import com.ralderio.mvplibrary.base.BaseFragment;
import com.jt.liaop.mvp.base.contract.BaseContract;
import com.jt.liaop.call.mvp.chat.model.ChatModelImpl;
import com.jt.liaop.call.mvp.chat.view.ChatViewImpl;

public class ChatPresenterImpl extends BaseFragment<ChatModelImpl, ChatViewImpl> implements BaseContract.BaseView {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }


    @Override
    public void showMessage(String message) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showError(String message) {

    }
}
