/*
 * Application object that publishes itself and an IM login manager through static fields during
 * onCreate, then sets up crash handling, the app context library and the image library. It also
 * holds the current session: user info, server time offset and live level. It counts started
 * activities to keep inBackground current. logout clears the logged-in flag and then signs out of
 * the account, IM and signaling layers in that order.
 */
package com.jt.liaop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jt.liaop.call.floating.FloatWindowManager;
import com.jt.liaop.core.utils.CrashHandler;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.live.im.ImLoginManager;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.personal.login.ThirdUserAccount;
import com.jt.liaop.wxapi.LoginCallback;
import com.jt.liaop.wxapi.WxCallbackHolder;
import com.ralderio.mvplibrary.AppContext;

/**
 * 应用：当前用户会话、服务器时间偏移、IM登录管理
 */
public class HeydoApplication extends Application {
    /**
     * Null until onCreate runs, so getAppContext and any other static access through it need the
     * application to be created first.
     */
    public static HeydoApplication instance;
    public static ImLoginManager liveManager;
    /**
     * logout clears this flag; nothing in this class sets it.
     */
    public static boolean loggedIn;
    /** 没有页面在前台 */
    public static boolean inBackground = true;
    public static FloatWindowManager sessionHolder;

    /**
     * Starts as a UserInfo that wraps an empty UserEntity, so getUserInfo().getUser() is non-null
     * before any login; setUserInfo may later replace it with any value, null included.
     */
    private UserInfo userInfo = newUserInfo();
    private ThirdUserAccount thirdAccount;
    /** 服务器时间（秒）减本地时间（秒） */
    private int serverTimeOffset;
    private int liveLevel;
    /**
     * Number of activities between onStart and onStop; both callbacks run on the main thread, so
     * no locking is used.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        liveManager = new ImLoginManager(this);
        CrashHandler.getInstance().init(this);
        AppContext.init(this);
        initFresco();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // From zero, one start gives 1 and inBackground becomes false.
                inBackground = ++startedActivities == 0;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When the last started activity stops, the count goes from 1 to 0 and
                // inBackground becomes true.
                inBackground = --startedActivities == 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 图片库初始化（Robolectric 宿主的测试应用会换掉它）
     */
    protected void initFresco() {
        // Protected so a subclass can replace the initialization; it runs after AppContext.init
        // and before the lifecycle callbacks are registered.
        Fresco.initialize(this);
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    private static UserInfo newUserInfo() {
        UserInfo info = new UserInfo();
        info.setUser(new UserEntity());
        return info;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void saveThirdAccount(ThirdUserAccount account) {
        thirdAccount = account;
    }

    public void registerWxLoginCallback(LoginCallback callback) {
        WxCallbackHolder.loginCallback = callback;
    }

    public int getServerTimeOffset() {
        return serverTimeOffset;
    }

    public void setServerTimeOffset(long offset) {
        // The cast keeps the low 32 bits, so an offset of 3600 seconds is stored unchanged, while
        // a value outside the int range wraps.
        serverTimeOffset = (int) offset;
    }

    public int getLevel() {
        return liveLevel;
    }

    public void setLiveLevel(int liveLevel) {
        this.liveLevel = liveLevel;
    }

    /**
     * 清除登录状态与本地保存的用户，退出IM与信令
     */
    public void logout() {
        // Only the flag and the remote sessions are cleared; userInfo, serverTimeOffset and
        // liveLevel keep their values until they are set again.
        loggedIn = false;
        LoginManager.getInstance().logout(this);
        liveManager.logout();
        AgoraManager.logoutAgora();
    }
}
