/*
 * Result contract for a login attempt: one hook for success, one for failure.
 */
package com.jt.liaop.live.im.callback;

public interface LoginCallback extends BaseCallback{

    void onLoginSuccess();
    void onLoginFailed();

}
