/*
 * Launch screen that fetches app initialization data, sets up global state from it and then opens
 * the main screen after a minimum delay. onCreate sends the init request. Its success handler
 * picks the API host, stores the server clock offset, heartbeat interval and level limits, and
 * then either schedules the jump or, when a saved login exists, first sends user-info and
 * signature requests. The user-info reply schedules the jump, and the signature reply logs into
 * the live IM manager. A single Handler runnable performs the jump, and a failed init request is
 * retried a few times before the screen closes.
 */
package com.jt.liaop;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.facebook.drawee.view.SimpleDraweeView;
import com.igexin.sdk.PushManager;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.constants.LevelConfig;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.AppInitialEntity;
import com.jt.liaop.data.model_new.SigRefresh;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.live.im.ImLoginManager;
import com.jt.liaop.live.room.RoomRecorder;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.provider.sync.SyncProvider;
import com.jt.liaop.push.GetuiPushService;
import com.jt.liaop.service.AnchorService;
import com.jt.liaop.util.LocationUtil;
import com.jt.liaop.util.PrefsUtil;

public class FirstActicity extends BaseActivity {

    private static final int REQUEST_CODE_PERMISSIONS = 0;

    /**
     * Request keys passed to requestBuilder; onRequestSuccess and onRequestError switch on them to
     * tell the three replies apart.
     */
    private final int initRequestCode = 16;
    private final int userRequestCode = 17;
    private final int sigRequestCode = 18;

    /**
     * Filled from the init reply and forwarded to the main screen as the "upgrade_info" extra.
     */
    private AppInitialEntity.VersionInfo versionInfo;

    SimpleDraweeView startImageView;

    /**
     * Posts jumpToMainTask after a delay; onDestroy removes any pending post of it.
     */
    private Handler handler = new Handler();

    /**
     * Set in onCreate right after the init request is issued; the delay before the jump is
     * measured from this value.
     */
    private long startTime;
    /**
     * Number of times the init request has been retried after a failure; onRequestError caps it at
     * 3.
     */
    private int retryCount;
    private ImLoginManager liveManager;

    /**
     * Saved login value from LoginManager.loadUserPhone; when empty, no user or signature request
     * is made.
     */
    String userToken;

    private Class pushServiceClass = GetuiPushService.class;

    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreate sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void bindRootView(View rootView) {

    }

    @Override
    protected void initViews() {
    }

    /**
     * Asks for storage and phone-state permissions under request code 0.
     */
    private void requestStartupPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
        }, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        startImageView = (SimpleDraweeView) findViewById(R.id.img_launcher);

        userToken = LoginManager.getInstance().loadUserPhone(this);


        requestAppInit();
        startTime = System.currentTimeMillis();
        // Shared instance from the application, used for the IM login in the signature reply and
        // released in onDestroy.
        liveManager = HeydoApplication.liveManager;

        LocationUtil.requestLocation(getApplicationContext());
        PushManager.getInstance().initialize(getApplicationContext(), pushServiceClass);
    }

    /***
     * 请求初始化应用
     */
    private void requestAppInit() {
        requestBuilder().url(String.format(Const2.UrlConfig.INITIAL_URL, AppUtil.getGuid())).requestKey(initRequestCode).build().execute();
    }

    @Override
    public void onRequestSuccess(int requestCode, String resultData) {

        switch (requestCode) {
            // 16 is the value of initRequestCode.
            case 16://请求初始化
                Logger.e("app", "appinital" + resultData);
                GlobalState.networkReady = true;//网络请求标志

                AppInitialEntity appInitialEntity = JsonDao.parseAppInitial(resultData);
                int reviewCode = appInitialEntity.getaSwitch().getReview();
                // Picks the API host from the review switch before any follow-up request is sent
                // below.
                applyApiEnvironment(reviewCode);

                // Drops any jump already queued so only the one scheduled below runs.
                handler.removeCallbacks(jumpToMainTask);

                long timestamp = appInitialEntity.getSystem_timestamp();
                long local_timestamp = System.currentTimeMillis() / 1000;
                // Server clock minus local clock, in seconds; for example, server 1000 and local
                // 990 give an offset of 10, which is stored in both SyncProvider and the
                // application.
                long timestampDiff = timestamp - local_timestamp;

                int reportInterval = appInitialEntity.getReport_interval();
                // The heartbeat interval is persisted under "heart_time" for later reads.
                PrefsUtil.putInt(this, "heart_time", reportInterval);
                Log.e("lty", " FirstActivity success: 心跳时间 " + reportInterval);
                SyncProvider.getInstance(getApplicationContext()).setTimestampDiff(getApplicationContext(), timestampDiff);
                HeydoApplication.instance.setServerTimeOffset(timestampDiff);
                Logger.e("biwei", "tiemstamp is " + HeydoApplication.instance.getServerTimeOffset());
                int liveLevel = appInitialEntity.getaSwitch().getLive_level();
                HeydoApplication.instance.setLiveLevel(liveLevel);

                LevelConfig.levelLow = appInitialEntity.getaSwitch().getLevel_low();
                LevelConfig.levelHigh = appInitialEntity.getaSwitch().getLevel_high();

                versionInfo = appInitialEntity.getVersion_info();

                // With a saved login, the jump waits for the user-info reply, and the signature
                // request is sent alongside it.
                if (!TextUtils.isEmpty(userToken)) {//token存在->自动登录
                    requestWithUid(userRequestCode, userToken);
                    requestWithGuid(sigRequestCode);

                } else {
                    // Keeps the launch screen up about 3 s from startTime: 1200 ms elapsed gives
                    // an 1800 ms delay, while 3500 ms elapsed gives a fixed 500 ms.
                    long duration = System.currentTimeMillis() - startTime;
                    if (duration > 3000) {
                        handler.postDelayed(jumpToMainTask, 500);
                    } else {
                        handler.postDelayed(jumpToMainTask, 3000 - duration);
                    }
                }

                // Shows the server-supplied start image only when its URL is non-empty.
                if (!TextUtils.isEmpty(appInitialEntity.getStart_image().getImage())) {
                    startImageView.setImageURI(Uri.parse(appInitialEntity.getStart_image().getImage()));
                }

                /**同步数据*/
                try {
                    SyncProvider.getInstance(this).syncData(this);
                } catch (Exception e) {
                    Logger.e("biwei", e.getMessage());
                }
                break;

            case userRequestCode:
                Logger.e("app", "getuser" + resultData);
                UserEntity userInfo = JsonDao.parseUser(resultData);
                // A failed user reply goes to ActivityNavigator.openMain instead of the delayed
                // jump, and this activity is not finished here.
                if (userInfo.isSucc()) {
                    HeydoApplication.loggedIn = true;
                    // Accounts flagged as video-authenticated also start AnchorService.
                    if (userInfo.getIs_video_auth() == 1) {
                        startService(new Intent(this, AnchorService.class));
                    }
                    HeydoApplication.instance.getUserInfo().setUser(userInfo);
                    // 绑定uid类型的推送别名
                    PushManager.getInstance().bindAlias(this, userInfo.get_uid());
                    // 离开上一次的直播间
                    RoomRecorder.getInstance().exitRoom(this);

                    // Same 3 s minimum as the path without a saved login.
                    long duration = System.currentTimeMillis() - startTime;
                    if (duration > 3000) {
                        handler.postDelayed(jumpToMainTask, 500);
                    } else {
                        handler.postDelayed(jumpToMainTask, 3000 - duration);
                    }
                    // The user entity is saved after the jump is queued; the jump itself runs
                    // later on the handler.
                    LoginManager.getInstance().saveUserEntity(this, userInfo);

                } else {
                    ActivityNavigator.openMain(this);
                }


                break;
            case sigRequestCode:
                Logger.e("app", "refreshSig" + resultData);
                SigRefresh sigRefresh = JsonDao.parseSigRefresh(resultData);
                HeydoApplication.instance.getUserInfo().setSig(sigRefresh.getSig());
                // Logs into IM with the saved login value and the signature just stored; relies on
                // liveManager having been set in onCreate.
                liveManager.login(userToken, HeydoApplication.instance.getUserInfo().getSig());
                break;

            default:
                break;
        }
    }

    /**
     * 根据审核状态切换API环境
     */
    public void applyApiEnvironment(int reviewCode) {

        // 0 keeps the review host if an earlier reply set "isReview" and uses the other host
        // otherwise. 1 selects the review host and persists the flag, so later 0 replies keep that
        // host. Any other value also selects the review host.
        switch (reviewCode) {
            case 0:
                if (PrefsUtil.getBoolean(this, "isReview")) {
                    Const2.UrlConfig.ROOT_URL = "https://api.v1.app.example/";
                } else {
                    Const2.UrlConfig.ROOT_URL = "https://api.ios.app.example/";
                }
                break;
            case 1:
                Const2.UrlConfig.ROOT_URL = "https://api.v1.app.example/";
                PrefsUtil.putBoolean(this, "isReview", true);
                break;
            default:
                Const2.UrlConfig.ROOT_URL = "https://api.v1.app.example/";
                break;
        }

        // Test mode overrides the host prefix with BASE_URL_PRIMARY and ignores the ROOT_URL
        // chosen above.
        if (Const2.TEST_MODE_ENABLED) {
            Const2.UrlConfig.setHostPrefix(Const2.UrlConfig.BASE_URL_PRIMARY);
        } else {
            Const2.UrlConfig.setHostPrefix(Const2.UrlConfig.ROOT_URL);
        }
        Log.e("lty", "review : " + reviewCode + "===" + Const2.UrlConfig.ROOT_URL);
    }


    private Runnable jumpToMainTask = new Runnable() {
        @Override
        public void run() {
            // Forwards any "push" bundle from the launching intent, or null when there is none.
            Bundle data = null;
            if (getIntent() != null && getIntent().getBundleExtra("push") != null) {
                data = getIntent().getBundleExtra("push");
            }
            final Intent intent = new Intent(FirstActicity.this, FcMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // versionInfo is the value captured from the init reply.
            intent.putExtra("upgrade_info", versionInfo);
            intent.putExtra("push", data);

            // 来自声网的启动，带上频道信息
            Intent intent2 = getIntent();
            // Launches from the Agora path carry channel details, which are copied to the main
            // screen.
            if ("agora".equals(intent2.getStringExtra("from"))) {
                intent.putExtra("from", "agora");
                intent.putExtra("channel_id", intent2.getStringExtra("channel_id"));
                intent.putExtra("userphone", intent2.getStringExtra("userphone"));
            }

            startActivity(intent);
            // Passing zero resources disables the transition animation.
            overridePendingTransition(0, 0);
            Log.e("lty", "run: fcMainActivity 启动了");
            // Finishing closes the launch screen once the main screen has been started.
            finish();
        }
    };


    @Override
    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String errorInfo) {
        switch (requestCode) {
            case initRequestCode:
                // Allows three retries after the first failure: failures seen with retryCount 0, 1
                // and 2 retry. The fourth failure shows a toast, closes the screen and resets the
                // count.
                if (retryCount < 3) {
                    retryCount++;
                    requestAppInit();
                } else {
                    ToastUtil.showShortToast(this, "初始化应用失败，请检查网络");
                    finish();
                    retryCount = 0;
                }
                break;
            case userRequestCode:
            // User and signature failures only show a toast; no jump is scheduled here.
            case sigRequestCode:
                ToastUtil.showShortToast(this, "请求用户信息失败，请检查网络");
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a queued jump from starting the main screen after this activity is gone.
        handler.removeCallbacks(jumpToMainTask);
        // Releases the shared IM manager taken from the application in onCreate.
        liveManager.release();
    }


    /**
     * 显示错误信息，关闭对话框后结束页面
     */
    private void showErrorDialog(String errorInfo) {
        // Closes the activity whenever the dialog is dismissed, including through the OK button,
        // which has no listener of its own.
        new AlertDialog.Builder(this).setMessage(errorInfo)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                }).setPositiveButton(R.string.str_ok, null).show();
    }

}
