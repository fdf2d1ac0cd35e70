/*
 * Serves as the base for screens. onCreate inflates the layout returned by getLayoutId into the
 * root_layout container of a shared base_activity layout, which supplies a simple title bar. It
 * then calls bindRootView, initViews and setupTitleBar in that order and registers a logout
 * receiver, which onDestroy unregisters. Each instance is added to ActivityCollector on create and
 * removed on destroy, and lifecycle and touch events are forwarded to StatService and Bugtags. A
 * lazily created LoadingDialog backs the show and hide helpers, and the request helpers sign a
 * parameter map with RequestSigner using a server-adjusted timestamp in seconds, then execute it
 * under a caller-chosen request key.
 */
package com.jt.liaop.core.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bugtags.library.Bugtags;
import com.velnolio.base.FBaseActivity;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.log.Logger;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.widget.LoadingDialog;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.NetworkNotifier;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.util.ActivityCollector;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;

public abstract class BaseActivity extends FBaseActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Created on the first showLoadingDialog call and reused after that; onDestroy dismisses it
     * and sets it to null, so hideLoading before any show does nothing.
     */
    protected LoadingDialog loadingDialog;
    public boolean dataLoaded = false;
    /**
     * Stored by showLoading(OnCancelListener) and applied again on every later showLoadingDialog
     * call, so a listener set once stays attached until another one replaces it.
     */
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * simple title
     */
    protected View titleBar;
    /**
     * These title views are found in bindTitleViews and stay null when getLayoutId returns 0 or
     * less, because the base layout is then never set.
     */
    private TextView titleText;
    private ImageView backButton;
    private LogoutReceiver logoutReceiver;
    private TextView rightText;

    /**
     * Subclasses override this to hide the back arrow; it is made INVISIBLE rather than GONE, so
     * it still takes up its layout space.
     */
    protected boolean showBackButton() {
        return true;
    }

    /**
     * When this returns false, setupTitleBar hides the whole bar and leaves the title text and
     * back button untouched.
     */
    protected boolean showTitleBar() {
        return true;
    }

    /**
     * timestamp = 当前时间戳（秒） + 服务器时间偏移
     */
    public String requestStamp = "" + (System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A value of 0 or less skips the base layout and all view setup, so no content view is set
        // here; the activity is still collected and the logout receiver still registered.
        int resId = getLayoutId();

        ActivityCollector.addActivity(this);

        if (resId > 0) {
            //设置标题栏的xml
            setContentView(R.layout.base_activity);
            //把页面布局解析到root_layout中，标题栏由base_activity提供
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.root_layout);
            // Inflating with the container as parent attaches the page layout as children of
            // root_layout, below the title bar that base_activity provides.
            View.inflate(this, resId, viewGroup);
            // The title views are looked up before the subclass hooks run, so bindRootView and
            // initViews can already call getRightText.
            bindTitleViews();
            bindRootView(viewGroup);
            initViews();
            // Runs after initViews, so getTitleText and showBackButton can read state that the
            // subclass set up there.
            setupTitleBar();
        }


        registerLogoutReceiver();
    }

    private void bindTitleViews() {
        titleBar = findViewById(R.id.simple_title_bar);
        titleText = (TextView) findViewById(R.id.center_text);
        backButton = (ImageView) findViewById(R.id.img_back_btn);
        rightText = (TextView) findViewById(R.id.right_text);
    }

    /**
     * Dereferences the title views without null checks, so it relies on bindTitleViews having
     * found all of them in base_activity.
     */
    void setupTitleBar() {
        if (!showTitleBar()) {
            titleBar.setVisibility(View.GONE);
        } else {
            String title = getTitleText();
            titleText.setText(title);
            backButton.setVisibility(showBackButton() ? View.VISIBLE : View.INVISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Makes the right-hand text visible as a side effect of returning it; throws when the view was
     * not found, for example when getLayoutId returned 0 or less.
     */
    protected TextView getRightText() throws java.lang.IllegalArgumentException {
        if (rightText == null) {
            throw new IllegalArgumentException("please open simple title first");
        } else {
            rightText.setVisibility(View.VISIBLE);
            return rightText;
        }
    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, getClass().getSimpleName() + " onResume() invoked!!");
        // Page tracking starts before super.onResume and Bugtags resumes after it; onPause mirrors
        // this, pausing Bugtags after super.onPause and ending the page last.
        StatService.onPageStart(this, getClass().getSimpleName());
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, getClass().getSimpleName() + " onPause() invoked!!");
        super.onPause();
        Bugtags.onPause(this);
        StatService.onPageEnd(this, getClass().getSimpleName());
    }

    public void hideLoading() {
        // hide keeps the dialog instance for the next showLoadingDialog; only onDestroy dismisses
        // it.
        if (loadingDialog != null)
            loadingDialog.hide();
    }

    public void showLoading() {
        // Cancelable, and still uses whatever cancel listener an earlier
        // showLoading(OnCancelListener) stored.
        showLoadingDialog(true);
    }

    public void showLoading(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        showLoadingDialog(true);
    }

    public void showLoadingDialog(boolean cancelable) {

        // Skipped while the activity is finishing, so no dialog is created or shown for a screen
        // that is closing.
        if (isFinishing()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }


        loadingDialog.setCancelable(cancelable);
        // May be null, which leaves the dialog with no cancel listener.
        loadingDialog.setOnCancelListener(cancelListener);
        loadingDialog.show();
    }


    /**
     * Layout placed into root_layout; returning 0 or less skips the base layout entirely.
     */
    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Receives the root_layout container, not the single view inflated from the page layout.
     */
    protected abstract void bindRootView(View rootView);

    protected abstract String getTitleText();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Bugtags sees every touch before normal dispatch, and the superclass result is returned
        // unchanged.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    protected void onInitialized() {

    }

    @Override
    public void onDestroy() {
        ActivityCollector.removeActivity(this);

        // Dismissing before the activity is destroyed prevents a leaked-window error; clearing the
        // field stops later hide calls from reaching it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        unregisterLogoutReceiver();
        super.onDestroy();

    }

    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.jt.liaop.LOGOUT".equals(intent.getAction())) {
            }
        }
    }

    /**
     * Each onCreate registers a fresh receiver for the single logout action, using
     * AppUtil.registerOwnReceiver.
     */
    void registerLogoutReceiver() {
        logoutReceiver = new LogoutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jt.liaop.LOGOUT");
        AppUtil.registerOwnReceiver(this, logoutReceiver, filter);
    }

    void unregisterLogoutReceiver() {
        // The null check skips unregistering when registration never ran.
        if (logoutReceiver != null)
            this.unregisterReceiver(logoutReceiver);
    }

    /**
     * 请求用户信息 使用当前登录用户的uid
     *
     * @param method 请求标识
     */
    public void requestWithCurrentUser(int method) {
        // Uses the phone number stored by LoginManager as the uid; when that value is empty,
        // requestWithUid sends nothing.
        requestWithUid(method, LoginManager.getInstance().getUserPhone(this));
    }

    /**
     * 根据uid请求用户信息
     *
     * @param method         method 请求标识
     * @param uid            uid
     * @param needFollowFlag 是否需要关注状态标识
     */
    public void requestWithFollow(int method, String uid, boolean needFollowFlag) {
        // A null or empty uid returns silently; no request is executed for this request key.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        // Seconds since the epoch plus the application's server offset: 1700000000000 ms becomes
        // 1700000000 s, and an offset of 5 gives "1700000005".
        String timestamp = "" + (System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", uid);
        requestParams.put("guid", AppUtil.getGuid());
        requestParams.put("need_follow", needFollowFlag ? "1" : "0");
        // 获取签名后的请求地址
        String sign = RequestSigner.sign(UrlConfig.USER_INFO_URL, requestParams, timestamp);

        // The signed URL from RequestSigner is used as is; method becomes the request key that is
        // passed back to callbacks such as onRequestError.
        requestBuilder().url(sign).requestKey(method).build().execute();
    }

    public boolean hasPermission(String perm) {
        return (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 根据uid请求用户信息
     *
     * @param method method 请求标识
     * @param uid    uid
     */
    public void requestWithUid(int method, String uid) {
        // Does the same as requestWithFollow with needFollowFlag false, so need_follow is always
        // "0".
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String timestamp = "" + (System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", uid);
        requestParams.put("guid", AppUtil.getGuid());
        requestParams.put("need_follow", "0");
        // 获取签名后的请求地址
        String sign = RequestSigner.sign(UrlConfig.USER_INFO_URL, requestParams, timestamp);

        requestBuilder().url(sign).requestKey(method).build().execute();
    }


    @Override
    public void onRequestError(int requestKey, FProtocol.NetDataProtocol.ResponseStatus status, String msg) {
        super.onRequestError(requestKey, status, msg);

        // Only a lost connection triggers the no-network notice; every other status gets only the
        // superclass handling.
        if (status == FProtocol.NetDataProtocol.ResponseStatus.LOAD_NET_DISCONNENT) {
            NetworkNotifier.notifyNoNetwork(this);
        }
    }


    /**
     * 使用guid发起请求
     *
     * @param method 请求标识
     */
    public void requestWithGuid(int method) {

        // Has no uid check and sends only the guid, stored under ParamKeys.GUID, to
        // SIG_REFRESH_URL.
        String timestamp = "" + (System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put(ParamKeys.GUID, AppUtil.getGuid());
        // 获取签名后的请求地址
        String sign = RequestSigner.sign(UrlConfig.SIG_REFRESH_URL, requestParams, timestamp);

        requestBuilder().url(sign).requestKey(method).build().execute();
    }

}
