/*
 * Screen where the user enters a password and taps the title bar's right button to submit it. The
 * integer extra "sms_code" picks the mode. MODE_BIND sends the intent's phone number with the
 * password to the bind-phone endpoint, and any other value sends only the password to the reset
 * endpoint. Both requests use a signed URL built from the params and a server-adjusted timestamp.
 * Responses come back in onRequestSuccess, keyed by request code, where success sets RESULT_OK and
 * closes the screen.
 */
package com.jt.liaop.personal.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.velnolio.utils.PasswordEncoder;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.personal.LoginFlowActivity;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置用户密码界面
 */
public class SettingPasswordActivity extends LoginFlowActivity implements
		View.OnClickListener {
	private View titleBarView;
	private EditText passwordInput;
	private boolean loading;
	private static final int REQUEST_CHANGE_PASSWORD = 0x01;

	/**
	 * These mode values are compared only against smsCode, so they must equal what the caller
	 * passes as the "sms_code" extra.
	 */
	public final int MODE_FIRST_SET = 2;
	public final int MODE_CHANGE = 3;
	public final int MODE_BIND = 4;// 绑定手机号
	private String phone;
	private UserInfo userInfo;
	private int smsCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_password);
		// Defaults to 0 when the extra is missing; that matches no mode, so it takes the
		// password-change path without the first-set profile update.
		smsCode = getIntent().getIntExtra("sms_code", 0);
		Log.d("dev_trace", "msg" + smsCode);
		phone = getIntent().getStringExtra(ParamKeys.PHONE);
		bindTitleViews();
		initViews();
	}

	private void bindTitleViews() {
		findViewById(R.id.img_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.center_text))
				.setText(R.string.str_set_password);
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setText("完成");
		rightText.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setTextColor(Color.parseColor("#ff4a84"));
		passwordInput = (EditText) findViewById(R.id.et_input_password);
	}

	/**
	 * Returns 0 because onCreate sets the layout directly with setContentView.
	 */
	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void bindRootView(View rootView) {

	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back_btn:
			finish();
			break;
		case R.id.right_text:
			// The bind path submits without the empty-password check that the other modes apply.
			if (smsCode == MODE_BIND) {
				bindPhone();
			} else {
				// The check trims whitespace, but the untrimmed text is what gets encoded and
				// sent.
				if (!TextUtils.isEmpty(passwordInput.getText().toString()
						.trim())) {
					changePassword();
				} else {
					ToastUtil.showShortToast(this,
					"设置的密码不能为空");
				}
			}
			break;
		default:
			break;
		}
	}

	private void bindPhone() {
		// Seconds since the epoch shifted by the server offset; for example, 12,345,678 ms with an
		// offset of 5 gives the string "12350".
		String timestamp = String.valueOf(System.currentTimeMillis()
				/ 1000L
				+ HeydoApplication.instance.getServerTimeOffset());
		Map<String, String> params = new HashMap<String, String>();

		params.put(ParamKeys.PHONE, phone);
		params.put(ParamKeys.GUID, AppUtil.getGuid());
		params.put(ParamKeys.PASSWORD,
				PasswordEncoder.encode(passwordInput.getText().toString()));
		// The signer turns the base URL, params and timestamp into the final GET URL, so every
		// param must be in the map before this call.
		String bindurl = RequestSigner.sign(UrlConfig.BIND_PHONE_URL,
				params, timestamp);
		requestBuilder()
				.url(bindurl).method(FProtocol.HttpMethod.GET)
				.requestKey(REQUEST_BIND).build().execute();

	}

	/**
	 * Request keys only need to differ from each other among this screen's requests, here 1 and
	 * 2184.
	 */
	private static final int REQUEST_BIND = 2184;

	@Override
	public void onRequestSuccess(int requestType, String result) {
		super.onRequestSuccess(requestType, result);
		switch (requestType) {
		case REQUEST_CHANGE_PASSWORD:
			UserInfo loading_rst = JsonDao.parseUserInfo(result);
			if (loading_rst.isSucc()) {
				// Only a first-time set applies the returned user info; a change just reports
				// success and closes.
				if (smsCode == MODE_FIRST_SET) {
					applyUserInfo(loading_rst);
					setResult(RESULT_OK);
					finish();
				} else {
					setResult(RESULT_OK);
					finish();
				}
				ToastUtil.showShortToast(getApplicationContext(), "修改成功");
			} else {
				ToastUtil.showShortToast(this, "修改失败");

			}
			break;
		case REQUEST_BIND:
			try {
				JSONObject json = new JSONObject(result);
				// A status other than "success", or malformed JSON, leaves the screen open with no
				// message.
				if ("success".equals(json.getString("status"))) {
					ToastUtil.showShortToast(getApplicationContext(), "绑定成功");
					setResult(RESULT_OK);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void changePassword() {
		String timestamp = String.valueOf(System.currentTimeMillis()
				/ 1000L
				+ HeydoApplication.instance.getServerTimeOffset());
		Map<String, String> params = new HashMap<String, String>();

		params.put(ParamKeys.GUID, AppUtil.getGuid());
		params.put(ParamKeys.PASSWORD,
				PasswordEncoder.encode(passwordInput.getText().toString()));
		String resetPwUrl = RequestSigner.sign(
				UrlConfig.PHONE_RESET_PASSWORD_URL, params, timestamp);

		requestBuilder()
				.url(resetPwUrl).method(FProtocol.HttpMethod.GET)
				.requestKey(REQUEST_CHANGE_PASSWORD).build().execute();

	}
}
