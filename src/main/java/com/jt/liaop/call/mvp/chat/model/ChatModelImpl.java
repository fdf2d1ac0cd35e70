/*
 * Empty model type satisfying BaseContract.BaseModel for the chat fragment's generic parameters.
 */
package com.jt.liaop.call.mvp.chat.model;

import com.jt.liaop.mvp.base.contract.BaseContract;

public class ChatModelImpl implements BaseContract.BaseModel {
}
