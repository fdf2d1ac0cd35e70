/*
 * Empty BaseContract.BasePresenter subclass used as the view type parameter of the chat fragment.
 */
package com.jt.liaop.call.mvp.chat.view;

import com.jt.liaop.mvp.base.contract.BaseContract;

public class ChatViewImpl extends BaseContract.BasePresenter {
}
