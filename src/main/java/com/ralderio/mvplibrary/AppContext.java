/*
 * Keeps the Application in a static field for helpers such as PrefsUtil and ToastUtil. init must
 * run before any getApplication call, and it also turns logging on and records the screen size.
 */
package com.ralderio.mvplibrary;

import android.app.Application;

import com.ralderio.mvplibrary.utils.LogUtil;
import com.ralderio.mvplibrary.utils.ScreenUtil;

/**
 * 例如：获取一些有用的参数
 */

public class AppContext {
    private static Application application;

    public static void init(Application context) {
        application = context;
        LogUtil.configure(true);
        ScreenUtil.init(context);
    }

    public static  Application getApplication(){
        if(application==null){
            throw new NullPointerException("Bais需要初始化");
        }
        return application;
    }

}
