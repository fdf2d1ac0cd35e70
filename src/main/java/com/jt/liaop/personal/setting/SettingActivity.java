/*
 * Runs the settings screen: while binding it fires a signed real-name status request, wires a
 * click handler on each row, and shows the cache size and the bound phone. initViews then restores
 * the do-not-disturb toggle from shared preferences. A click opens another screen, toggles and
 * saves the disturb flag, clears the cache, starts a signed version check or logs out. Replies
 * return through onRequestSuccess, keyed by request key: the version reply chooses between a toast
 * and the update screen, and the status reply fills the certification row. The static logout
 * clears app state, unbinds the push alias, tells the server and sends two broadcasts.
 */
package com.jt.liaop.personal.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.igexin.sdk.PushManager;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.update.UpdateHelper;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.FileUtils;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.AppInitialEntity;
import com.jt.liaop.personal.login.SMSIdentityActivity;
import com.jt.liaop.util.AppUtils;
import com.jt.liaop.util.RequestSigner;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends com.jt.liaop.core.base.ui.BaseActivity implements View.OnClickListener {

    /**
     * Request key for the real-name status call; onRequestSuccess switches on it, so it must
     * differ from REQUEST_CHECK_VERSION.
     */
    private static final int REAL_NAME_STATUS_REQUEST = 0x888;
    /**
     * Request key for the version check; its reply is routed by this value in onRequestSuccess.
     */
    private final int REQUEST_CHECK_VERSION = 1;

    /**
     * Its selected state mirrors the saved is_disturb flag: initViews sets it from preferences and
     * each click flips and saves it.
     */
    private ImageView disturbButton;
    private View moreButton;
    private View ctMoreView;
    private TextView certStatusText;
    private RelativeLayout phoneNumberLayout;
    private RelativeLayout certificationLayout;
    private TextView cacheSizeText;


    /**
     * Phone from the launching intent; null or empty means no phone is bound, and it is forwarded
     * as-is to both SMS identity screens.
     */
    private String phone;

    /**
     * Path of the app cache directory, read once in bindRootView and reused by the clear-cache
     * click.
     */
    private String cachePath;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_setting);
    }

    @Override
    protected void bindRootView(View rootView) {
        // The status request is sent first; its reply later sets certStatusText,
        // certificationLayout and ctMoreView.
        requestRealNameStatus();
        disturbButton = (ImageView) rootView.findViewById(R.id.setting_disturb_btn);
        disturbButton.setOnClickListener(this);
        moreButton = findViewById(R.id.more_button);
        ctMoreView = findViewById(R.id.ct_more);
        View driftSetting = rootView.findViewById(R.id.drift_setting);
        driftSetting.setOnClickListener(this);
        View feedBack = rootView.findViewById(R.id.feed_back_layout);
        feedBack.setOnClickListener(this);
        View userSecurity = rootView.findViewById(R.id.user_secret_protocol);
        userSecurity.setOnClickListener(this);
        View checkVersion = rootView.findViewById(R.id.check_version_layout);
        checkVersion.setOnClickListener(this);
        View logOut = rootView.findViewById(R.id.user_log_out);
        logOut.setOnClickListener(this);
        View about = rootView.findViewById(R.id.about_layout);
        about.setOnClickListener(this);
        View changePassword = rootView.findViewById(R.id.change_password);
        changePassword.setOnClickListener(this);
        rootView.findViewById(R.id.clear_cache).setOnClickListener(this);
        certificationLayout = (RelativeLayout) findViewById(R.id.certification);
        certificationLayout.setOnClickListener(this);
        certStatusText = (TextView) findViewById(R.id.ceti_status);

        phoneNumberLayout = (RelativeLayout) rootView.findViewById(R.id.layout_phone_number);
        phoneNumberLayout.setOnClickListener(this);
        cacheSizeText = (TextView) rootView.findViewById(R.id.cache_size);
        // The size label is filled once here from the cache directory; if formatting throws, the
        // stack trace is printed and the label keeps its layout text.
        cachePath = getCacheDir().getPath();
        File f = new File(cachePath);
        try {
            cacheSizeText.setText(FileUtils.getFormattedSize(f));
        } catch (Exception e) {
            e.printStackTrace();
        }

        phone = getIntent().getStringExtra("phone");
        TextView phoneText = (TextView) rootView.findViewById(R.id.tv_phone_number);
        // With a bound phone the number is shown in light grey, the change-password row appears,
        // the more arrow hides and the phone row stops taking clicks, so only the password path
        // stays open.
        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(phone);
            phoneText.setTextColor(getResources().getColor(R.color.font_color_gray_light));
            rootView.findViewById(R.id.change_password).setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
            phoneNumberLayout.setClickable(false);
        } else {
            phoneText.setText("未绑定");
            phoneText.setTextColor(getResources().getColor(R.color.msg_hint_color));
        }
    }

    private void requestRealNameStatus() {
        // The timestamp is device seconds plus the server offset: 1,000,000,500 ms gives 1,000,000
        // s by integer division, and an offset of -3 yields "999997".
        int statusOffset = HeydoApplication.instance.getServerTimeOffset();
        String statusTimestamp = String.valueOf(System.currentTimeMillis() / 1000 + statusOffset);
        HashMap<String, String> statusParams = new HashMap<String, String>();
        statusParams.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        // The GUID is the only parameter; RequestSigner builds the final URL from the base URL,
        // these params and the timestamp.
        String statusUrl = RequestSigner.sign(Const2.UrlConfig.REAL_NAME_CHECK_URL, statusParams,
                statusTimestamp);
        requestBuilder().url(statusUrl).requestKey(REAL_NAME_STATUS_REQUEST).build().execute();

    }

    @Override
    protected void initViews() {
        // Restores the toggle from preferences; it stays unselected when the flag was never saved.
        disturbButton.setSelected(loadDisturbSetting());
    }

    /**
     * apply() writes asynchronously, so the click handler does not wait on the disk write.
     */
    private void saveDisturbSetting(boolean isDisturb) {
        getSharedPreferences("setting", MODE_PRIVATE).edit().putBoolean("is_disturb", isDisturb)
                .apply();
    }

    private boolean loadDisturbSetting() {
        return getSharedPreferences("setting", MODE_PRIVATE).getBoolean("is_disturb", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips the view first and then saves the new state, so the stored flag matches what
            // is shown after the click.
            case R.id.setting_disturb_btn:
                disturbButton.setSelected(!disturbButton.isSelected());
                saveDisturbSetting(disturbButton.isSelected());
                break;
            case R.id.check_version_layout:
                requestVersionCheck();
                break;
            case R.id.drift_setting:
                startActivity(new Intent(this, DriftMessageNotifyActivity.class));
                break;
            // The static logout runs before finish(), so the session is torn down while this
            // screen is still open.
            case R.id.user_log_out:
                logout();
                finish();
                break;
            case R.id.about_layout:
                ActivityNavigator.openAbout(this);
                break;
            case R.id.user_secret_protocol:
                ActivityNavigator.openWebView(this, Const2.UrlConfig.PRIVACY_URL,
                        getString(R.string.user_secret_protol));
                break;
            case R.id.feed_back_layout:
                ActivityNavigator.openFeedback(this);
                break;
            // sms_code 3 opens SMSIdentityActivity for the change-password flow, with the bound
            // phone attached.
            case R.id.change_password:
                Intent intent1 = new Intent(this, SMSIdentityActivity.class);
                intent1.putExtra("sms_code", 3);
                intent1.putExtra("phone", phone);
                startActivity(intent1);
                break;
            // Deletes under the cache path and then sets "0.0B" directly instead of measuring
            // again, so files written afterwards are not reflected in the label.
            case R.id.clear_cache:
                FileUtils.deleteRecursively(cachePath, true);
                cacheSizeText.setText("0.0B");
                ToastUtil.showShortToast(getApplicationContext(), "清除成功");
                break;
            // sms_code 4 selects the phone-binding flow; phone is null or empty here, since the
            // row stops taking clicks once a phone is bound.
            case R.id.layout_phone_number:
                Intent intent = new Intent(this, SMSIdentityActivity.class);
                intent.putExtra("sms_code", 4);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
            // Builds the certification page URL from the signed-in user's uid, logs it and opens
            // it in a web view; the case then runs into default, which only breaks.
            case R.id.certification:
                String uid = HeydoApplication.instance.getUserInfo().getUser().get_uid();
                String url = "https://www.realname-host.example/realname/?uid=" + uid;
                Log.d("shimingrenzheng", url);
                ActivityNavigator.openWebView(SettingActivity.this, url, "实名认证");
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);
        // Each case matches one request key; replies for other keys get only the superclass
        // handling above.
        switch (requestCode) {
            case REQUEST_CHECK_VERSION:
                AppInitialEntity.VersionInfo versionInfo = JsonDao.parseVersionInfo(result);
                // A null parse result shows nothing at all.
                if (versionInfo != null) {
                    String upgradeType = versionInfo.getUpgrade_type();
                    // Shows the newest-version toast when upgrade_type is empty, parses to 0, or
                    // the server version_code is not above the installed one; for example, type
                    // "1" with server code 12 and installed code 10 launches the update screen
                    // instead.
                    if (TextUtils.isEmpty(upgradeType) || Integer.valueOf(upgradeType) == 0
                            || versionInfo.getVersion_code() <= AppUtils.getVersionCode(this)) {
                        ToastUtil.showShortToast(SettingActivity.this, R.string.newest_version);
                    } else {
                        UpdateHelper.launchUpdateScreen(this, true, versionInfo);
                    }
                }
                break;
            case REAL_NAME_STATUS_REQUEST:
                Log.d("SettingLog", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // Only a "success" status is acted on; any other status, or a JSON error,
                    // leaves the row as laid out.
                    if (TextUtils.equals("success", status)) {
                        int certStatus = jsonObject.getInt("check_real_name");
                        // Codes 1 and 0 both lock the row: the text turns light grey, clicks stop
                        // and the more arrow hides. Codes 2 and 3 use hint color and keep the row
                        // clickable so certification can be opened again. Any other value changes
                        // nothing.
                        switch (certStatus) {
                            case 1:
                                certStatusText.setText("已认证");
                                certStatusText.setTextColor(getResources().getColor(R.color.font_color_gray_light));
                                certificationLayout.setClickable(false);
                                ctMoreView.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                certStatusText.setText("未通过");
                                certStatusText.setTextColor(getResources().getColor(R.color.msg_hint_color));
                                break;
                            case 0:
                                certStatusText.setText("认证中");
                                certStatusText.setTextColor(getResources().getColor(R.color.font_color_gray_light));
                                certificationLayout.setClickable(false);
                                ctMoreView.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                certStatusText.setText("未认证");
                                certStatusText.setTextColor(getResources().getColor(R.color.msg_hint_color));
                                break;

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }

    }


    /**
     * Adds nothing for either request key, so a failed version or status call gets only the
     * superclass handling.
     */
    @Override
    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus statusCode, String errorMsg) {
        super.onRequestError(requestCode, statusCode, errorMsg);

    }

    /**
     * Uses the same signing scheme as the status request, adding PLATFORM set to "ANDROID"
     * alongside the GUID.
     */
    private void requestVersionCheck() {
        int offsetTime = HeydoApplication.instance.getServerTimeOffset();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + offsetTime);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Const2.ParamKeys.PLATFORM, "ANDROID");
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        String url = RequestSigner.sign(Const2.UrlConfig.VERSION_CHECK_URL, params, timestamp);
        requestBuilder().url(url).requestKey(REQUEST_CHECK_VERSION).build().execute();
    }


    /**
     * 注销
     */
    public static void logout() {
        // Order: app logout, then the push unbind plus server logout call, then the logout
        // broadcast, then the "service_stop" broadcast. It is static and uses only the application
        // instance, so it can run without this activity.
        HeydoApplication.instance.logout();
        unbindPushAlias();
        sendLogoutBroadcast();
        Intent serviceIntent = new Intent("service_stop");
        HeydoApplication.instance.sendBroadcast(serviceIntent);
    }

    private static void unbindPushAlias() {
        // Unbinds the push alias named by the signed-in user's uid, then sends a signed GET to the
        // logout URL.
        PushManager.getInstance().unBindAlias(HeydoApplication.instance,
                HeydoApplication.instance.getUserInfo().getUser().get_uid(), true);
        int offsetTime = HeydoApplication.instance.getServerTimeOffset();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + offsetTime);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        String url = RequestSigner.sign(Const2.UrlConfig.LOGOUT_URL, params, timestamp);
        // The task is built with a null second argument and no request key, and nothing in this
        // class reads its reply.
        new RequestTask(HeydoApplication.instance, null).builder().url(url)
                .method(FProtocol.HttpMethod.GET).build().execute();
    }

    private static void sendLogoutBroadcast() {
        // Components listening for this action learn that the user logged out.
        Intent logoutIntent = new Intent("com.jt.liaop.LOGOUT");
        HeydoApplication.instance.sendBroadcast(logoutIntent);
    }


}
