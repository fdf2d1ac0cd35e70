/*
 * Lets the user withdraw cash. The screen shows the current ticket count and the largest amount
 * that can be withdrawn, checks the typed amount, payout account and name, asks for confirmation
 * and then sends a signed withdraw request. On start it fetches fresh user info and a rate quote.
 * The rate response sets maxAmount, which is the upper bound in validateCash, so until that
 * response arrives maxAmount is 0 and every amount of 10 or more is rejected as too much. The
 * validators copy the accepted inputs into account, accountName and amount, and the confirm dialog
 * and the submit step read those fields.
 */
package com.jt.liaop.personal.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.RateMoneyEntity;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.WithdrawEntity;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;

public class PersonalWithdrawCashActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request keys are three consecutive values starting at 0x40, so the shared success and error
	 * callbacks can tell the responses apart.
	 */
	private static final int REQ_USER_INFO = 0x40;
	private static final int REQ_WITHDRAW = REQ_USER_INFO + 1;
	private static final int REQ_RATE = REQ_WITHDRAW + 1;
	/**
	 * The smallest whole amount validateCash accepts; it is also formatted into the too-small
	 * message.
	 */
	private static final int MIN_WITHDRAW_AMOUNT = 10;

	private TextView ticketText;
	private TextView cashText;
	private EditText cashInput;
	private EditText accountInput;
	private EditText nameInput;
	private TextView protocolView;

	private UserEntity user;
	/**
	 * Upper bound for a withdrawal, taken from the rate response's money and truncated to int; it
	 * stays 0 until a successful rate response.
	 */
	private int maxAmount;
	/**
	 * These are filled only by the validators, and showConfirmDialog and submitWithdraw read them
	 * instead of the EditTexts.
	 */
	String account = "";
	String accountName = "";
	String amount = "";

	@Override
	protected int getLayoutId() {
		return R.layout.personal_withdraw_cash_activity;
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.title_withdraw_cash);
	}

	@Override
	protected void bindRootView(View rootView) {
		ticketText = (TextView) findViewById(R.id.personal_withdraw_current_ticket);
		cashText = (TextView) findViewById(R.id.personal_withdraw_current_cash);
		cashInput = (EditText) findViewById(R.id.personal_withdraw_cash);
		accountInput = (EditText) findViewById(R.id.personal_withdraw_pay_account);
		nameInput = (EditText) findViewById(R.id.personal_withdraw_name);
		findViewById(R.id.personal_withdraw).setOnClickListener(this);
		findViewById(R.id.personal_withdraw_protocol).setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		// user must be non-null here, because onInitialized reads its ticket count right away.
		user = HeydoApplication.instance.getUserInfo().getUser();
		// After user info returns, whether it succeeds or fails, requestRate runs again, so the
		// rate can be asked for twice: first with the cached ticket count, then with the refreshed
		// one.
		requestWithUid(REQ_USER_INFO, user.get_uid());
		requestRate();
		// Until the responses arrive, this shows the cached ticket count and a maximum of 0.
		onInitialized();
	}

	private void validateAndConfirm() {
		// The && chain stops at the first failing check, so only one toast appears and later
		// fields are not copied.
		if (validateCash() && validateAccount() && validateName())
			showConfirmDialog();
	}

	private void showConfirmDialog() {
		View customView = LayoutInflater.from(this).inflate(
				R.layout.withdrawal_info_body, null);
		((TextView) customView.findViewById(R.id.withdraw_info_amount))
				.setText(amount);
		((TextView) customView.findViewById(R.id.withdraw_info_account))
				.setText(account);
		((TextView) customView.findViewById(R.id.withdraw_info_name))
				.setText(accountName);
		// Confirm submits the request, give-up only closes the dialog, and touching outside does
		// not cancel it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				submitWithdraw();
			}
		});
		builder.setNegativeButton(R.string.str_give_up, null);
		builder.setTitle(R.string.withdrawal_info_title);
		builder.setView(customView);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void submitWithdraw() {
		showLoadingDialog(false);
		// Unix seconds plus the server time offset; RequestSigner uses this value to sign the URL.
		String timeStr = (System.currentTimeMillis() / 1000 + HeydoApplication.instance
				.getServerTimeOffset()) + "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("guid", AppUtil.getGuid());
		params.put(ParamKeys.FILL_IN_TYPE, "0");
		params.put(ParamKeys.ALIPAY_ACCOUNT, account);
		params.put(ParamKeys.NAME, accountName);
		params.put(ParamKeys.MONEY, amount);
		params.put(ParamKeys.PLATFORM_TYPE, "1");

		String url = RequestSigner.sign(UrlConfig.WITHDRAW_URL, params, timeStr);
		requestBuilder().url(url).requestKey(REQ_WITHDRAW).build().execute();
	}

	private void requestRate() {
		// Without a user no rate request is sent, and maxAmount stays at its current value.
		if (user != null) {
			String timeStr = System.currentTimeMillis() / 1000
					+ HeydoApplication.instance.getServerTimeOffset() + "";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("guid", AppUtil.getGuid());
			params.put(ParamKeys.TICKET, user.getTicket() + "");
			String url = RequestSigner.sign(UrlConfig.WITHDRAW_RATE_URL, params, timeStr);
			requestBuilder().url(url)
					.requestKey(REQ_RATE).build().execute();
		}
	}

	private boolean validateCash() {
		boolean isOk = false;
		if (cashInput != null) {
			String amountStr = cashInput.getText().toString();
			if (TextUtils.isEmpty(amountStr)) {
				ToastUtil.showShortToast(this,
						R.string.withdrawal_value_empty);
			} else if (TextUtils.isDigitsOnly(amountStr)) {
				int value;
				try {
					// Digit strings too large for int, such as "3000000000", throw here and are
					// reported as too much.
					value = Integer.valueOf(amountStr);
				} catch (NumberFormatException e) {
					ToastUtil.showShortToast(this,
							R.string.withdrawal_value_too_much);
					return false;
				}
				// Example with maxAmount 50: "9" gives the too-small toast, "50" passes and is
				// stored in amount, and "51" gives the too-much toast.
				if (value < MIN_WITHDRAW_AMOUNT) {
					ToastUtil.showShortToast(this, getString(
							R.string.withdrawal_value_too_less,
							MIN_WITHDRAW_AMOUNT));
				} else if (value <= maxAmount) {
					amount = amountStr;
					isOk = true;
				} else {
					ToastUtil.showShortToast(this,
							R.string.withdrawal_value_too_much);
				}
			}
		}
		return isOk;
	}

	private boolean validateAccount() {
		boolean isOk = false;
		if (accountInput != null) {
			String acc = accountInput.getText().toString();
			if (TextUtils.isEmpty(acc)) {
				ToastUtil.showShortToast(this,
						R.string.withdrawal_address_empty);
			} else {
				isOk = true;
				account = acc;
			}
		}
		return isOk;
	}

	private boolean validateName() {
		boolean isOk = false;
		if (nameInput != null) {
			String name = nameInput.getText().toString();
			if (TextUtils.isEmpty(name)) {
				ToastUtil
						.showShortToast(this, R.string.withdrawal_name_empty);
			} else {
				isOk = true;
				accountName = name;
			}
		}
		return isOk;
	}

	/**
	 * Runs again after each successful user or rate response, so the labels always show the latest
	 * user and maxAmount.
	 */
	@Override
	protected void onInitialized() {
		ticketText.setText(user.getTicket() + "");
		cashText.setText(getString(R.string.withdraw_yuan, maxAmount));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_withdraw:
			validateAndConfirm();
			break;
		case R.id.personal_withdraw_protocol:
			showInstructions();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(int tag, String result) {
		switch (tag) {
		case REQ_USER_INFO: {
			// If the parsed user is not successful, the old user is kept and no new rate request
			// is sent.
			hideLoading();
			UserEntity entity = JsonDao.parseUser(result);
			if (entity.isSucc()) {
				user = entity;
				onInitialized();
				requestRate();
			}
		}
			break;
		case REQ_WITHDRAW: {
			hideLoading();
			WithdrawEntity entity = JsonDao.parseWithdraw(result);
			showWithdrawResult(entity.isSucc(), entity.getDesc());
		}
			break;
		// This case has no hideLoading because requestRate never shows a loading dialog; if the
		// result is unsuccessful, maxAmount keeps its old value.
		case REQ_RATE:
			RateMoneyEntity entity = JsonDao.parseRateMoney(result);
			if (entity.isSucc()) {
				maxAmount = (int) entity.getMoney();
				onInitialized();
			}
			break;
		}
	}

	@Override
	public void onRequestError(int tag, FProtocol.NetDataProtocol.ResponseStatus status, String desc) {
		// A failed rate request has no case here, so maxAmount stays as it was; a failed user
		// request still refreshes the labels from the cached user and asks for the rate.
		switch (tag) {
		case REQ_USER_INFO:
			hideLoading();
			onInitialized();
			requestRate();
			break;
		case REQ_WITHDRAW:
			hideLoading();
			showWithdrawResult(false, desc);
			break;
		}
	}

	private void showWithdrawResult(boolean ok, String desc) {
		if (ok) {
			showSuccessDialog();
		} else {
			// The description from the server, or from the network error, is added after a fixed
			// failure prefix.
			ToastUtil.showShortToast(this, "提现失败:" + desc);
		}
	}

	private void showSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closing the success dialog also closes this screen.
				PersonalWithdrawCashActivity.this.finish();
			}
		});
		builder.setMessage(R.string.withdrawal_result_ok_desc);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showInstructions() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.withdraw_instruction)
				.setMessage(R.string.withdraw_instruction_content)
				.setPositiveButton(R.string.str_ok, null).create().show();
	}
}
