/*
 * Keeps the signed-in user's phone number and stored profile on the device, and wraps a few
 * related login checks. The phone number is cached in a field and backed by the "userphone" key of
 * the "local_data" preferences. The profile is stored through AppUtil under "user_info". Logging
 * out wipes the whole preferences file and the stored profile, after which getUserPhone reloads
 * from preferences. Other helpers query the IM SDK's login user, log in to the voice service again
 * when it is offline, and open the login screen.
 */
package com.jt.liaop.personal.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velnolio.log.Logger;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.tencent.TIMManager;

public class LoginManager {

    private static LoginManager instance;

    private LoginManager(){}

    /**
     * Creates the single shared instance on the first call; every later call returns that same
     * object.
     */
    public static LoginManager getInstance(){
        if (instance == null){
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Checks only the cached field, so it reports false until loadUserPhone, getUserPhone or
     * saveUserPhone has filled it.
     */
    public boolean hasUserPhone() {
        return !TextUtils.isEmpty(userPhone);
    }

    private String userPhone;

    /**
     * Reads the stored number, or an empty value when the key is absent, and refreshes the cache
     * with it.
     */
    public String loadUserPhone(Context context) {
        SharedPreferences sp = context.getSharedPreferences("local_data", 0x8000);
        userPhone = sp.getString("userphone", "");
        return userPhone;
    }

    public void saveUserPhone(Context context,String phone) {
        SharedPreferences sp = context.getSharedPreferences("local_data", 0x8000);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userphone", phone);
        // commit writes synchronously, so the value is stored before the cache is updated and the
        // method returns.
        editor.commit();
        this.userPhone = phone;
    }

    /**
     * True only when the IM manager exists and its login user is null or empty; a null manager
     * gives false.
     */
    public boolean isImLoggedOut() {
        return TIMManager.getInstance() != null
                && (TIMManager.getInstance().getLoginUser() == null
                || TextUtils.equals("", TIMManager.getInstance().getLoginUser()));
    }

    public void reloginVoice() {
        Logger.e("dev_trace","onresmue监听 ");
        // Logs in with the current user's uid only when the voice service reports offline, so
        // repeated calls do not repeat a login that is still active.
        if (!AgoraManager.isOnline()) {
            AgoraManager.loginAgora(HeydoApplication.instance
                    .getUserInfo().getUser().get_uid());
            Logger.debug("dev_trace","声网该重新登录");

        }
    }

    public void openLoginPage(Context context) {
        Intent intent = new Intent(context, HeydoLoginActivity1.class);
        context.startActivity(intent);
    }


    public void logout(Context context){
        SharedPreferences sp = context.getSharedPreferences("local_data", 0x8000);
        // Clears every key in this preferences file, not just the phone; resetting the cache to
        // null makes the next getUserPhone reload from the now emptied store.
        sp.edit().clear().commit();
        userPhone = null;

        clearUserEntity(context);
    }

    public String getUserPhone(Context context) {
        if (userPhone == null) {
            userPhone = loadUserPhone(context);
        }
        return userPhone;
    }

    private final String userInfoKey = "user_info";

    public void saveUserEntity(Context context, UserEntity obj) {
        AppUtil.saveObject(context ,userInfoKey, obj);
    }

    public UserEntity getUserEntity(Context context) {
        return (UserEntity) AppUtil.loadObject(context ,userInfoKey);
    }

    /**
     * Saving null under the profile key is how the stored profile is removed.
     */
    public void clearUserEntity(Context context){
        AppUtil.saveObject(context, userInfoKey , null);
    }

}
