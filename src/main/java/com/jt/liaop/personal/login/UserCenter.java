/*
 * Keeps the signed-in user's identity, tokens and login type in a private SharedPreferences file
 * so they survive restarts. Each setter updates its field and then commits the value at once. Each
 * getter rereads prefs, so every instance built on this prefs name sees the latest stored values.
 * saveLogin writes a whole account in one sequence, and isLoggedIn is derived from the stored
 * login type.
 */
package com.jt.liaop.personal.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User Center
 */
public class UserCenter {
	/** generic prefs name */
	public static final String PREFS_NAME = "lesports-generic";

	/** pre user id */
	public static final String KEY_USER_ID = "pre_user_id";
	public static final String KEY_USER_NAME = "pre_user_name";
	public static final String KEY_NICK_NAME = "pre_nick_name";
	public static final String KEY_USER_PASSWORD = "pre_user_password";
	public static final String KEY_OSS_TOKEN = "pre_user_oss_token";
	public static final String KEY_TV_TOKEN = "pre_user_tv_token";
	public static final String KEY_LOGIN_TYPE = "pre_login_type";
	public static final String LOGIN_STATUS_ACTION = "com.lesports.glivesports.login.status";
	public static final String LOGIN_SIGN_ACTION = "com.lesports.glivesports.login.sign";
	public static final String KEY_IS_LOGIN = "is_login";
	public static final String KEY_LOGIN_SIGN_INFO = "login_sign_info";

	private static final String KEY_USER_ICON = "pre_user_icon";

	private static final String KEY_IS_IDENTIFY = "pre_is_identify";

	/** prefs */
	private SharedPreferences prefs;
	public static boolean loggedIn = false;

	private String userId;
	private String userName;
	private String userIcon;
	private String ossToken;
	private String tvToken;

	private String password;
	private String isIdentify;
	
	public String getNickName() {
		// Returns "" when nothing has been stored yet. The other string getters do the same,
		// except getIsIdentify.
		nickName = prefs.getString(KEY_NICK_NAME, "");
		return nickName;
	}
	
	private String nickName;

	public UserCenter(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public String getOssToken() {
		ossToken = prefs.getString(KEY_OSS_TOKEN, "");
		return ossToken;
	}

	public void setOssToken(String ossToken) {
		this.ossToken = ossToken;
		// commit() writes synchronously and blocks the caller until the file is saved. Each setter
		// pays this cost separately.
		prefs.edit().putString(KEY_OSS_TOKEN, ossToken).commit();
	}

	public String getTvToken() {
		tvToken = prefs.getString(KEY_TV_TOKEN, "");
		return tvToken;
	}

	public void setTvToken(String tvToken) {
		this.tvToken = tvToken;
		prefs.edit().putString(KEY_TV_TOKEN, tvToken).commit();
	}

	public String getUserId() {
		userId = prefs.getString(KEY_USER_ID, "");
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		prefs.edit().putString(KEY_USER_ID, userId).commit();
	}

	public String getUserName() {
		userName = prefs.getString(KEY_USER_NAME, "");
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		prefs.edit().putString(KEY_USER_NAME, userName).commit();
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
		prefs.edit().putString(KEY_NICK_NAME, nickName).commit();
	}

	public String getUserIcon() {
		userIcon = prefs.getString(KEY_USER_ICON, "");
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
		prefs.edit().putString(KEY_USER_ICON, userIcon).commit();
	}

	// the password is kept in memory only, never written to prefs
	public String getPassword() {
		// A new instance returns null here until setPassword is called on it, even when a login
		// was saved earlier.
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIsIdentify() {
		// Defaults to "0" rather than "" when the key is absent.
		isIdentify = prefs.getString(KEY_IS_IDENTIFY, "0");
		return isIdentify;
	}

	public void setIsIdentify(String isIdentify) {
		this.isIdentify = isIdentify;
		prefs.edit().putString(KEY_IS_IDENTIFY, isIdentify).commit();
	}

	public void setLoginType(LoginType type) {
		// Stores explicit codes 0, 1 and 2 instead of the enum itself. These codes must stay in
		// step with the decoding in getLoginType. A null type throws at the switch before anything
		// is written.
		switch (type) {
		case UNLOGIN:
			prefs.edit().putInt(KEY_LOGIN_TYPE, 0).commit();
			break;
		case LE_LOGIN:
			prefs.edit().putInt(KEY_LOGIN_TYPE, 1).commit();
			break;
		case THIRD_LOGIN:
			prefs.edit().putInt(KEY_LOGIN_TYPE, 2).commit();
			break;
		default:
			prefs.edit().putInt(KEY_LOGIN_TYPE, 0).commit();
			break;
		}
	}

	// stores the account's profile, tokens and login type, and keeps the password in memory
	public void saveLogin(UserAccount la, String password, LoginType loginType) {
		// Each profile and token setter commits on its own, so a failure partway leaves earlier
		// values stored. The login type is written last, so isLoggedIn only turns true once the
		// other fields are in place.
		setUserId(la.getUserProfile().getUserID());
		setUserName(la.getUserProfile().getUsername());
		setUserIcon(la.getUserProfile().getAvatarUrl());
		setNickName(la.getUserProfile().getNickname());
		setPassword(password);
		setOssToken(la.getOssToken());
		setTvToken(la.getTvToken());
		setLoginType(loginType);
	}

	public LoginType getLoginType() {
		LoginType loginType = null;
		// An absent key reads as 0. Any unknown code also falls back to UNLOGIN, so a stored 5
		// yields UNLOGIN.
		switch (prefs.getInt(KEY_LOGIN_TYPE, 0)) {
		case 0:
			loginType = LoginType.UNLOGIN;
			break;
		case 1:
			loginType = LoginType.LE_LOGIN;
			break;
		case 2:
			loginType = LoginType.THIRD_LOGIN;
			break;
		default:
			loginType = LoginType.UNLOGIN;
			break;
		}
		return loginType;
	}

	public boolean isLoggedIn() {
		// Returns true only for LE_LOGIN or THIRD_LOGIN.
		if (getLoginType() == LoginType.UNLOGIN) {
			return false;
		}
		return true;
	}

	/**
	 * Storage uses the codes in the two switches, not ordinal(). A new constant needs a case in
	 * both switches, or it will be saved and read back as UNLOGIN.
	 */
	public enum LoginType {
		UNLOGIN, // no Login
		LE_LOGIN,
		THIRD_LOGIN
		// third Login
	}
}
