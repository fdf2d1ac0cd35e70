/*
 * Feedback form with an editor, a counter of remaining characters, and a Send button in the title
 * bar. Send posts the text as a signed request and closes the screen on a "success" status. A
 * bottom dialog copies the subscription number held in weixin_subscribe_number to the clipboard.
 * The draft is read from the "feedback" key in "local_data" on bind and saved back in onDestroy; a
 * successful send clears the editor before finish, so an empty draft is stored.
 */
package com.jt.liaop.personal.setting;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText feedbackEdit;
    private TextView wordCountText;
    private TextView sendButton;
    private ClipboardManager clipboard;
    /**
     * Built in initViews and put on the clipboard by the dialog's btn_two.
     */
    private ClipData weixinClip;
    private Dialog copyDialog;
    /**
     * Baseline for the counter only; the text itself is not cut to this length here.
     */
    private final int MAX_LENGTH = 500;
    /**
     * A final field with a constant initializer is a constant expression, which lets it serve as
     * the case label in onRequestSuccess.
     */
    private final int submitRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_text:
                String content = feedbackEdit.getText().toString();
                // Empty text sends nothing and shows no message. Text made only of spaces is still
                // sent, because isEmpty checks only the length.
                if (!TextUtils.isEmpty(content))
                    this.submitFeedback(content);
                break;
            case R.id.other_relation_way_container:
                showCopyWeixinDialog();
                break;
            case R.id.btn_two:
                // btn_two and btn_cancel get their listeners only inside showCopyWeixinDialog, so
                // copyDialog already exists whenever these cases run.
                clipboard.setPrimaryClip(weixinClip);
                copyDialog.dismiss();
                break;
            case R.id.btn_cancel:
                copyDialog.dismiss();
                break;
        }
    }

    private void submitFeedback(String content) {
        // Server-aligned timestamp in seconds.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());

        HashMap<String, String> params = new HashMap<>();
        params.put(ParamKeys.GUID, AppUtil.getGuid());
        params.put(ParamKeys.DESC, content);

        String url = RequestSigner.sign(UrlConfig.FEEDBACK_URL, params, timestamp);
        requestBuilder().url(url).requestKey(submitRequestCode).build().execute();
    }

    @Override
    public void onRequestSuccess(int actionId, String response) {
        super.onRequestSuccess(actionId, response);
        switch (actionId) {
            case submitRequestCode:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response with no "status" key throws JSONException, which is caught below,
                    // and nothing is shown to the user.
                    String status = jsonObject.getString("status");

                    if ("success".equals(status)) {
                        ToastUtil.showShortToast(this, "提交成功");
                        // Clearing the editor before finish makes onDestroy save an empty draft,
                        // so the sent text is not restored next time.
                        feedbackEdit.setText("");
                        finish();
                    } else {
                        // If "error_message" is missing, this throws and no toast appears.
                        ToastUtil.showShortToast(this, jsonObject.getString("error_message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestError(int actionId, FProtocol.NetDataProtocol.ResponseStatus status, String errorMessage) {
        // Errors get only the base-class handling; the text stays in the editor.
        super.onRequestError(actionId, status, errorMessage);

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_feedback);
    }

    @Override
    protected void bindRootView(View rootView) {
        // Sets up the Send button first; it shares the right_text id that onClick switches on.
        bindTitleViews();

        wordCountText = (TextView) findViewById(R.id.tv_num_words);
        feedbackEdit = (EditText) findViewById(R.id.edit_feedback);
        SharedPreferences preferences = this.getSharedPreferences("local_data", Context.MODE_APPEND);
        // Restores the last saved draft, or an empty string if there is none.
        feedbackEdit.setText(preferences.getString("feedback", ""));
        // Puts the cursor after the restored text.
        feedbackEdit.setSelection(feedbackEdit.getText().length());
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining characters, padded to keep the counter width. 0 typed shows "500", 450
                // shows " 50", 495 shows "  5", and 503 shows "  -3".
                int remainLength = MAX_LENGTH - s.length();
                if (remainLength >= 100) {
                    FeedbackActivity.this.wordCountText.setText(String.valueOf(remainLength));
                } else if (remainLength >= 10) {
                    FeedbackActivity.this.wordCountText.setText(" " + String.valueOf(remainLength));
                } else {
                    FeedbackActivity.this.wordCountText.setText("  " + String.valueOf(remainLength));
                }
            }
        });
        findViewById(R.id.other_relation_way_container).setOnClickListener(this);
    }

    private void bindTitleViews() {
        sendButton = (TextView) findViewById(R.id.right_text);
        sendButton.setText(R.string.send);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setOnClickListener(this);
    }

    private void showCopyWeixinDialog() {
        if (copyDialog == null) {
            // Built on first use and reused on later taps.
            copyDialog = new Dialog(this, R.style.dialog_style_bottom);
            copyDialog.setContentView(R.layout.portrait_select_dialog);
            // The shared dialog layout has three buttons, and only btn_two and btn_cancel are used
            // here.
            copyDialog.findViewById(R.id.btn_one).setVisibility(View.GONE);
            TextView btnTwo = (TextView) copyDialog.findViewById(R.id.btn_two);
            btnTwo.setText(R.string.str_copy_weixin_subscribe_num);
            btnTwo.setOnClickListener(this);
            copyDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        }
        copyDialog.show();
    }

    private void saveDraft() {
        SharedPreferences preferences = this.getSharedPreferences("local_data", Context.MODE_APPEND);
        // commit writes synchronously, so the draft is on disk before the activity goes away.
        preferences.edit().putString("feedback", feedbackEdit.getText().toString()).commit();
    }

    @Override
    protected void initViews() {
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Plain-text clip made once, ready for btn_two to place on the clipboard.
        weixinClip = ClipData.newPlainText("text", getString(R.string.weixin_subscribe_number));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the editor still holds its text at that point.
        saveDraft();
    }

}
