/*
 * Verifies a phone number by SMS code for one of four flows, chosen by the "sms_code" intent
 * extra: register, retrieve password, set password or bind mobile. requestSmsCode asks the server
 * to send a code under the key REQUEST_SMS_CODE. Its successful reply is kept in smsEntity, whose
 * user_key and openId submitCode later sends along with the typed code; the submit button does
 * nothing until that reply exists. submitCode uses the flow type itself as the request key, so
 * onRequestSuccess routes each reply by type. The next screen is started with that same type,
 * which lets onActivityResult pass RESULT_OK back and finish. A 60-second countdown on the
 * get-code button blocks repeat requests while it runs.
 */
package com.jt.liaop.personal.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model.SMSEntity;
import com.jt.liaop.personal.entity.RegisterEntity;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登录
 * 
 */
public class SMSIdentityActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request key for the code-sending call. It is 5 so it stays apart from the four flow types 1
	 * to 4, which are also used as request keys.
	 */
	private static final int REQUEST_SMS_CODE = 5;
	/** 注册 */
	public static final int TYPE_REGISTER = 1;
	/** 找回密码 */
	public static final int TYPE_RETRIEVE_PASSWORD = 2;
	/** 设置密码 */
	public static final int TYPE_SET_PASSWORD = 3;
	/** 绑定手机 */
	public static final int TYPE_BIND_MOBILE = 4;
	/** 短信验证类型 */
	private int smsType; 

	private TextView getCodeButton;
	private EditText phoneInput;
	private EditText codeInput;
	private TextView codeErrorHint;
	private TextView phoneErrorHint;
	private Button submitButton;
	private int pendingFlag;

	private RegisterEntity registerEntity;
	/**
	 * Reply to the last code request. It stays null until a reply arrives, which keeps submitCode
	 * from running.
	 */
	private SMSEntity smsEntity;
	/**
	 * Stored in submitCode so the bind-mobile reply can pass the number on.
	 */
	private String phoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_sms);
		// Defaults to 0 when the extra is absent. Since 0 matches no case, the title keeps its
		// layout text and requestSmsCode adds no METHOD value.
		smsType = getIntent().getIntExtra("sms_code", 0);
		findViews();
		initViews();
	}

	private void findViews() {
		TextView title = ((TextView) findViewById(R.id.center_text));

		getCodeButton = (TextView) findViewById(R.id.button_get_identity);
		// The get-code button starts dimmed, at 70% alpha.
		getCodeButton.setAlpha(0.7f);
		codeInput = (EditText) findViewById(R.id.et_input_identity_number);
		phoneInput = (EditText) findViewById(R.id.et_input_phone_number);
		codeErrorHint = (TextView) findViewById(R.id.tv_identity_number_fault_hint);
		phoneErrorHint = (TextView) findViewById(R.id.tv_phone_number_fault_hint);
		submitButton = (Button) findViewById(R.id.button_submit_identy);
		switch (smsType) {
		case TYPE_REGISTER: {
			title.setText(R.string.str_register);
			submitButton.setText(R.string.str_register);
			break;
		}
		case TYPE_BIND_MOBILE: {
			title.setText(R.string.str_bind_mobile);
			submitButton.setText(R.string.str_bind_mobile);
			break;
		}
		case TYPE_RETRIEVE_PASSWORD: {
			title.setText(R.string.str_retrieve_password);
			submitButton.setText(R.string.str_retrieve_password);
			break;
		}
		case TYPE_SET_PASSWORD: {
			title.setText(R.string.str_set_password);
			submitButton.setText(R.string.str_set_password);
			// The set-password flow pre-fills the number from the "phone" extra and locks the
			// field, because its submit request sends no phone parameter.
			String phone = getIntent().getStringExtra("phone");
			phoneInput.setText(phone);
			phoneInput.setEnabled(false);
			break;

		}

		}

		findViewById(R.id.img_back_btn).setOnClickListener(this);
		findViewById(R.id.button_get_identity).setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_btn : {
			finish();
			break;
		}
		case R.id.button_get_identity : {
			requestSmsCode();
			break;
		}
		case R.id.button_submit_identy : {
			// Without a code reply there is no user_key or openId to send, so the tap is ignored.
			if (smsEntity != null) {
				submitCode();
			}
			break;
		}

		}
	}

	//校验输入并提交验证码
	private void submitCode() {
		// Errors here go to the inline hints rather than toasts. Length is the only phone check.
		if (phoneInput.getText().length() != 11) {
			phoneErrorHint.setText(R.string.sms_tip1);
			phoneErrorHint.setVisibility(View.VISIBLE);
			return;
		}
		if (TextUtils.isEmpty(codeInput.getText())) {
			codeErrorHint.setText(R.string.sms_tip2);
			codeErrorHint.setVisibility(View.VISIBLE);
			return;
		}
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());//获取服务器时间戳
		
		String url = null;
		HashMap<String, String> map = new HashMap<String, String>();
		phoneNumber = phoneInput.getText().toString();
		// The code is uppercased before sending, so "ab12" goes out as "AB12".
		String smsCode = codeInput.getText().toString().toUpperCase();
		switch (smsType) {//根据类型不同设置url
		case TYPE_REGISTER : {
			map.put(ParamKeys.GUID, AppUtil.getGuid());
			map.put(ParamKeys.PHONE, phoneNumber);
			map.put(ParamKeys.SMS_CODE, smsCode);
			// Only registration sends the source location "4" and the platform "android".
			map.put(ParamKeys.SOURCE_LOCATION, "4");
			map.put(ParamKeys.USER_KEY, smsEntity.user_key);
			map.put(ParamKeys.OPEN_ID, smsEntity.openId);
			map.put(ParamKeys.PLATFORM, "android");
			url = RequestSigner.sign(UrlConfig.PHONE_REGISTER_URL, map, timeStamp);
			break;
		}
		case TYPE_RETRIEVE_PASSWORD : {//找回密码
			map.put(ParamKeys.GUID, AppUtil.getGuid());
			map.put(ParamKeys.PHONE, phoneNumber);
			map.put(ParamKeys.SMS_CODE, smsCode);
			map.put(ParamKeys.USER_KEY, smsEntity.user_key);
			map.put(ParamKeys.OPEN_ID, smsEntity.openId);
			url = RequestSigner.sign(UrlConfig.PHONE_RESET_CHECK_URL, map, timeStamp);
			break;
		}
		case TYPE_SET_PASSWORD : {
			// Unlike the other three flows, set password sends no phone number.
			map.put(ParamKeys.GUID, AppUtil.getGuid());
			map.put(ParamKeys.SMS_CODE, smsCode);
			map.put(ParamKeys.USER_KEY, smsEntity.user_key);
			map.put(ParamKeys.OPEN_ID, smsEntity.openId);
			url = RequestSigner.sign(UrlConfig.PHONE_LOGIN_CHECK_URL, map, timeStamp);
			break;
		}
		case TYPE_BIND_MOBILE : {
			map.put(ParamKeys.PHONE, phoneNumber);
			map.put(ParamKeys.GUID, AppUtil.getGuid());
			map.put(ParamKeys.SMS_CODE, smsCode);
			map.put(ParamKeys.USER_KEY, smsEntity.user_key);
			map.put(ParamKeys.OPEN_ID, smsEntity.openId);
			url = RequestSigner.sign(UrlConfig.BIND_VERIFY_URL, map, timeStamp);
			break;
		}
		}
		// With requestKey(smsType), the reply comes back with code 1 to 4 and is routed by the
		// flow cases of onRequestSuccess.
		requestBuilder()
				.url(url)
				.requestKey(smsType)
				.build().execute();
	}

	//请求结果
	@Override
	public void onRequestSuccess(int requestCode, String result) {
		super.onRequestSuccess(requestCode, result);
		switch (requestCode) {
		case TYPE_REGISTER : {//注册返回
			registerEntity = JsonDao.parseRegisterEntity(result);
			if (registerEntity.isSucc()) {

				phoneErrorHint.setVisibility(View.INVISIBLE);
				codeErrorHint.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(SMSIdentityActivity.this, SetPersonalInfoActivity.class);
				// The register reply must carry at least two pictures. Index 0 goes out as the
				// male avatar URL and index 1 as the female one; with fewer entries, get(1)
				// throws.
				intent.putExtra("head_url_male", registerEntity.data.pictures.get(0).picture_url);
				intent.putExtra("head_url_female", registerEntity.data.pictures.get(1).picture_url);
				intent.putExtra("birthday", registerEntity.data.birth_date);
				// Started for a result with TYPE_REGISTER so that onActivityResult can close this
				// screen once registration is done.
				startActivityForResult(intent, TYPE_REGISTER);
			} else {
				// A message_code of 1 marks a phone problem and shows the phone hint. Any other
				// code is shown under the code field.
				if (registerEntity.getMessage_code() == 1) {
					phoneErrorHint.setVisibility(View.VISIBLE);
					phoneErrorHint.setText(registerEntity.getError());
					codeErrorHint.setVisibility(View.INVISIBLE);
				} else {
					codeErrorHint.setText(registerEntity.getError());
					codeErrorHint.setVisibility(View.VISIBLE);
					phoneErrorHint.setVisibility(View.INVISIBLE);
				}
			}
			break;
		}
		// Retrieve and set password share this handling. The reply is read as raw JSON, and a
		// "success" status opens SettingPasswordActivity with the flow type; otherwise
		// message_code 1 goes to the phone hint and other codes to the code hint.
		case TYPE_RETRIEVE_PASSWORD :
		case TYPE_SET_PASSWORD : {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				if ("success".equals(status)) {
					Intent intent = new Intent(SMSIdentityActivity.this, SettingPasswordActivity.class);
					intent.putExtra("sms_code", smsType);
					startActivityForResult(intent, smsType);
				} else {
					int messageCode = jsonObject.getInt("message_code");
					String error = jsonObject.getString("error");
					if (messageCode == 1) {
						phoneErrorHint.setVisibility(View.VISIBLE);
						phoneErrorHint.setText(error);
						codeErrorHint.setVisibility(View.INVISIBLE);
					} else {
						codeErrorHint.setText(error);
						codeErrorHint.setVisibility(View.VISIBLE);
						phoneErrorHint.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {

			}
			break;
		}
		case TYPE_BIND_MOBILE : {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				if ("success".equals(status)) {
					Intent intent = new Intent(SMSIdentityActivity.this, SettingPasswordActivity.class);
					intent.putExtra("sms_code", smsType);
					// Bind mobile also passes the verified number on, under the PHONE key.
					intent.putExtra(ParamKeys.PHONE, phoneNumber);
					startActivityForResult(intent, smsType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		}
		case REQUEST_SMS_CODE : {
			smsEntity = JsonDao.parseSmsEntity(result);
			if (smsEntity.isSucc()) {
				phoneErrorHint.setVisibility(View.INVISIBLE);
				codeErrorHint.setVisibility(View.INVISIBLE);
				// 60000 ms becomes a 60-second countdown in startCountdown.
				startCountdown(60000l);
				if (smsEntity == null) {
					ToastUtil.showShortToast(SMSIdentityActivity.this, "获取验证码失败");
				}
			} else {
				// message_code 1 targets the phone hint, 2 targets the code hint and 3 shows a
				// toast. Other codes show nothing.
				switch (smsEntity.getMessage_code()) {
				case 1 : {
					phoneErrorHint.setVisibility(View.VISIBLE);
					codeErrorHint.setVisibility(View.INVISIBLE);
					phoneErrorHint.setText(smsEntity.getError());
					break;
				}
				case 2 : {
					phoneErrorHint.setVisibility(View.INVISIBLE);
					codeErrorHint.setVisibility(View.VISIBLE);
					codeErrorHint.setText(smsEntity.getError());
					break;
				}
				case 3 : {
					ToastUtil.showShortToast(SMSIdentityActivity.this, smsEntity.getError());
					break;
				}
				}
			}
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each flow passes RESULT_OK from the next screen up to its own caller and closes. Any
		// other result leaves this screen open for another try.
		switch (requestCode) {
		case TYPE_REGISTER : {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		case TYPE_RETRIEVE_PASSWORD :
		case TYPE_SET_PASSWORD : {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		case TYPE_BIND_MOBILE :{
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		}
	}

	@Override
	public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus errorCode, String errMsg) {
		super.onRequestError(requestCode, errorCode, errMsg);
		switch (requestCode) {
		// Only a failed code request gets a toast here. Failed submissions are not handled in this
		// method beyond the base call.
		case REQUEST_SMS_CODE : {
			ToastUtil.showShortToast(this, "获取验证码失败");
			break;
		}
		}
	}

	private void requestSmsCode() {
		// The hints are cleared first, so stale errors disappear even when the number is then
		// rejected.
		phoneErrorHint.setVisibility(View.INVISIBLE);
		codeErrorHint.setVisibility(View.INVISIBLE);
		if (phoneInput.getText().length() != 11 ) {
			ToastUtil.showShortToast(SMSIdentityActivity.this, R.string.sms_tip1);
			return;
		}
		// Focus moves to the code field before the request goes out, ready for the incoming code.
		codeInput.requestFocus();
		String phone = phoneInput.getText().toString();
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());//获取服务器时间戳
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(ParamKeys.PHONE, phone);
		map.put(ParamKeys.GUID, AppUtil.getGuid());
		// The METHOD value names the flow the code is for: "0" register, "1" retrieve, "2" set and
		// "3" bind.
		switch (smsType) {
		case TYPE_REGISTER : {
			map.put(ParamKeys.METHOD, "0");//代表注册
			break;
		}
		case TYPE_RETRIEVE_PASSWORD : {
			map.put(ParamKeys.METHOD, "1");
			break;
		}
		case TYPE_SET_PASSWORD : {
			map.put(ParamKeys.METHOD, "2");
			break;
		}
		case TYPE_BIND_MOBILE : {
			map.put(ParamKeys.METHOD, "3");
			break;
		}
		}
		String url = RequestSigner.sign(UrlConfig.SMS_LOGIN_URL, map, timeStamp);
		requestBuilder()
				.url(url)
				.requestKey(REQUEST_SMS_CODE)
				.build().execute();
	}

	/**
	 * Seconds left on the countdown. startCountdown sets it, and each run of countdownTask lowers
	 * it by one.
	 */
	private long countdownSeconds = 0;

	private Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			// The value is decremented before it is shown, so a 60-second start first shows 59.
			// The task reposts itself every 1000 ms until it reaches 0, then restores the label,
			// the click listener and the full-opacity colour.
			countdownSeconds--;
			if (countdownSeconds != 0) {
				getCodeButton.setText(getString(R.string.identity_number_retry, countdownSeconds));
				getCodeButton.postDelayed(this, 1000);
			} else {
				getCodeButton.setText(R.string.get_identity_number);
				getCodeButton.setOnClickListener(SMSIdentityActivity.this);
				getCodeButton.setTextColor(0xffe72a2e);
			}
		}
	};

	private void startCountdown(long millis) {
		countdownSeconds = millis / 1000;
		// Removing any pending run first stops a second start from creating two chains, which
		// would count down twice as fast.
		getCodeButton.removeCallbacks(countdownTask);
		getCodeButton.post(countdownTask);
		// Clearing the listener disables new code requests until countdownTask restores it at
		// zero.
		getCodeButton.setOnClickListener(null);
		// Uses the same red at a lower alpha (0xb3) while waiting; countdownTask restores 0xff.
		getCodeButton.setTextColor(0xb3e72a2e);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting task so it does not touch views after the activity is gone.
		getCodeButton.removeCallbacks(countdownTask);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected void bindRootView(View view) {

	}

	@Override
	protected void initViews() {

	}
}
