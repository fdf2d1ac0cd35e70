/*
 * A dialog that, when created, binds its views and requests a count and a message from
 * BOTTLE_V2_URL. The request is signed with the device guid and a server-adjusted timestamp. On
 * success the count fills messageText, and the message becomes roomId and is shown in contentText.
 * The back image dismisses the dialog. setAcceptListener must be called after the dialog is shown,
 * since actionText is assigned in initViews from onCreate.
 */
package com.jt.liaop.call.floating;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.home.entity.HomeCountMessage;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;

public class InviteFloatDialog extends Dialog implements View.OnClickListener{

	private TextView messageText;

	private TextView actionText;

	private ImageView backImage;

	private String roomId;

	private TextView contentText;


	public InviteFloatDialog(Context context) {
		super(context,R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dia_floater);
		setCanceledOnTouchOutside(false);
		initViews();
		loadInviteInfo();

	}

	/**
	 * Returns null until the request has succeeded.
	 */
	public String getRoomId(){
		return roomId;
	}

	private void loadInviteInfo(){
		// Local time in seconds, shifted by the application's stored server time offset.
		long timestamp = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
		String searchUrl = UrlConfig.BOTTLE_V2_URL;
		//添加参数
		HashMap<String, String> fParams = new HashMap<>();
		fParams.put("guid", AppUtil.getGuid());
		// The signer returns the URL passed to url() below, built from the base URL, the guid
		// parameter and the timestamp.
		String sign = RequestSigner.sign(searchUrl, fParams, timestamp + "");
		new RequestTask(getContext(), new com.velnolio.callback.RequestCallback() {
			@Override
			public void onSuccess(int ids, String resobj) {
				final HomeCountMessage homeCountMessage = new Gson().fromJson(resobj, HomeCountMessage.class);
				// Text is set through post so it runs on the view's UI thread, whichever thread
				// delivers the callback.
				messageText.post(new Runnable() {
					@Override
					public void run() {
						messageText.setText("本次群呼向当前在线"+homeCountMessage.getCount()+"用户打招呼。");
					}
				});
				roomId = homeCountMessage.getMessage();
				contentText.post(new Runnable() {
					@Override
					public void run() {
						contentText.setText(roomId);
					}
				});

			}
			@Override
			public void onFailure(int ids, FProtocol.NetDataProtocol.ResponseStatus errType,final String error) {
				com.orhanobut.logger.Logger.e(error);
			}
		}).builder().url(sign).build().execute();
	}

	private void initViews() {
		contentText = (TextView) findViewById(R.id.floa_tv_nr);
		backImage = (ImageView) findViewById(R.id.floa_iv_back);
		messageText = (TextView) findViewById(R.id.floa_tv_xx);
		actionText = (TextView) findViewById(R.id.floa_tv_rcq);
		backImage.setOnClickListener(this);
	}


	public void setAcceptListener(View.OnClickListener listener){
		actionText.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.floa_iv_back:
				dismiss();
				break;
		}
	}
}
