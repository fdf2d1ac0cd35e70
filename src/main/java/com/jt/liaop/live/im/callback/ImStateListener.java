/*
 * Listener contract with separate hooks for logged-in and logged-out transitions.
 */
package com.jt.liaop.live.im.callback;

public interface ImStateListener extends BaseCallback {

    void onLoggedIn();
    void onLoggedOut();

}
