package com.jt.liaop.live.im.callback;

public interface LoginCallback extends BaseCallback{

    /**
     * Only onLoginSuccess is ever called by ImLoginManager.
     */
    void onLoginSuccess();
    void onLoginFailed();

}
