/*
 * Shows one user's avatar and nickname and lets the viewer report that user or delete them as a
 * friend. The user comes from the launching intent's "user" extra; when it is absent,
 * requestWithCurrentUser is called with requestType, and onRequestSuccess parses the reply under
 * that key before binding the views. Click listeners are attached only in bindUserViews, so every
 * action runs with user already set. A report is a signed POST whose reply comes back under
 * TYPE_REPORT. Deletion goes through FriendManager and, on success, sets RESULT_OK, announces the
 * removal and closes the screen.
 */
package com.jt.liaop.message.ui;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.base.widget.ToastDialog;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.message.friend.FriendManager;
import com.jt.liaop.util.RequestSigner;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友编辑：举报、删除好友
 */
public class FriendEditActivity extends BaseActivity implements OnClickListener {

    /**
     * A compile-time constant so it can be a case label in onRequestSuccess; it must stay
     * different from TYPE_REPORT or the two replies would be confused.
     */
    private final int requestType = 1;
    private static final int TYPE_REPORT = 2;
    private UserEntity user;
    /**
     * Built on the first report tap and reused afterwards, so its listener and button texts are
     * set up only once.
     */
    private Dialog reportDialog;
    private String userPhone;

    private ToastDialog deleteDialog;
    private View reportButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_edit);
        // Null when the caller passed only a phone number, which sends control down the fetch
        // branch.
        user = getIntent().getParcelableExtra("user");
        if(user==null) {
            userPhone = getIntent().getStringExtra("userphone");
            requestWithCurrentUser(requestType);
        }else{
            //已经有user对象，初始化界面
            bindUserViews();
        }
    }

    /**
     * Only runs once user is non-null, either from the intent or from a parsed reply.
     */
    private void bindUserViews() {
        SimpleDraweeView headImage = (SimpleDraweeView) findViewById(R.id.head_image);
        TextView textView = (TextView) findViewById(R.id.user_name);
            headImage.setImageURI(Uri.parse(user.getLogo_big()));
            textView.setText(user.getNickname());

        reportButton = findViewById(R.id.button_report_user);


        // Listeners are attached only here, so clicks cannot reach user before it exists.
        findViewById(R.id.button_report_user).setOnClickListener(this);
        findViewById(R.id.button_delete_friend).setOnClickListener(this);
        headImage.setOnClickListener(this);

        findViewById(R.id.img_back_btn).setOnClickListener(this);
        findViewById(R.id.rt_friend_eidt).setOnClickListener(this);

    }

    @Override
    public void onRequestSuccess(int type, String result) {
        super.onRequestSuccess(type, result);
        switch (type) {
            case requestType:
                //当前用户信息
                this.user = JsonDao.parseUser(result);
                // Binding waits for the parsed user, because the views and listeners read user
                // directly.
                bindUserViews();
                break;
            case TYPE_REPORT:
                try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException if "status" is missing; that is caught below, so
                // such a reply shows no toast at all.
                String status = jsonObject.getString("status");
                    // The constant comes first, so a null status still counts as failure.
                    if("success".equals(status)){
                        ToastUtil.showShortToast(getApplicationContext(), "举报成功");
                    }else {
                        ToastUtil.showShortToast(getApplicationContext(), "举报失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_back_btn:
                finish();
                break;
            case R.id.rt_friend_eidt:
                // user is set by this point because this listener is attached in bindUserViews.
                ActivityNavigator.openUserHome(this, user.get_uid());

                break;
            case R.id.button_delete_friend:
                showDeleteDialog();
                break;
            case R.id.button_report_user:
                showReportDialog();
                break;

        }

    }

    /**
     * The layout is set directly with setContentView in onCreate, so these base-class hooks return
     * empty values.
     */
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



    /*
         * 显示举报会话的对话框
         */
    private void showReportDialog(){
        // Only the first call inflates the dialog and wires the buttons; later calls just show it
        // again.
        if(reportDialog == null){
            reportDialog = new Dialog(this, R.style.dialog_style_bottom);
            reportDialog.setContentView(R.layout.report_dialog);
            OnClickListener btnListener = new OnClickListener(){

                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.btn_one:
                            // Each reason string here must match the label set on the same button
                            // below, since the label is what the user sees and this text is what
                            // gets sent.
                            reportUser("有意拉往其他平台");
                            reportDialog.dismiss();

                            break;
                        case R.id.btn_two:
                            reportUser("恶意欺骗礼物");
                            reportDialog.dismiss();
                            break;
                        case R.id.btn_three:
                            reportUser("言语存在无端谩骂");
                            reportDialog.dismiss();
                            break;
                        // Cancel only closes the dialog and sends nothing.
                        case R.id.btn_cancel:
                            reportDialog.dismiss();
                            break;
                    }

                }
            };
            TextView btnOne = (TextView) reportDialog.findViewById(R.id.btn_one);
            btnOne.setOnClickListener(btnListener);
            btnOne.setText("有意拉往其他平台");
            TextView btnTwo = (TextView) reportDialog.findViewById(R.id.btn_two);
            btnTwo.setOnClickListener(btnListener);
            btnTwo.setText("恶意欺骗礼物");
            TextView btnThree = (TextView) reportDialog.findViewById(R.id.btn_three);
            btnThree.setOnClickListener(btnListener);
            btnThree.setText("言语存在无端谩骂");
            TextView btnCancel = (TextView) reportDialog.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(btnListener);
        }

        reportDialog.show();
    }

    /**
     * The reason text goes out as "report_uid", while the shown user's uid goes out as
     * "report_id".
     */
    private void reportUser(String reason) {

        // Carries the device guid and the current user's id along with the report fields;
        // RequestSigner signs these four entries.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        map.put(Const2.ParamKeys.USER_ID, HeydoApplication.instance.getUserInfo().getUser().get_uid());
        map.put("report_id", user.get_uid());
        map.put("report_uid", reason);
        // The signature covers only the entries added so far; "_t_" and "_s_" are added
        // afterwards, so neither is part of the signed set.
        String sign = RequestSigner.sign("POST", Const2.UrlConfig.USER_REPORT_URL, map, requestStamp);
        // The same requestStamp that was signed is sent as "_t_", so the two values match.
        map.put("_t_", requestStamp);
        map.put("_s_", sign);
        // The reply comes back to onRequestSuccess under TYPE_REPORT, which shows the success or
        // failure toast.
        requestBuilder()
                .url(Const2.UrlConfig.USER_REPORT_URL)
                .method(FProtocol.HttpMethod.POST)
                .params(map)
                .requestKey(TYPE_REPORT)
                .build()
                .execute();


    }

    private void showDeleteDialog(){
        // Built once and reused; the positive button deletes, and the negative button has no
        // listener beyond closing.
        if(deleteDialog == null){
            deleteDialog = new ToastDialog(this);
            deleteDialog.setTitleText(getString(R.string.title_delete_friend)).setMessage(getString(R.string.hint_delete_friend)).setPositiveButton(getString(R.string.delete),
                    new OnClickListener(){
                        public void onClick(View btn) {
                            // Only the single shown user's uid is sent, so the result list is read
                            // only at its first entry.
                            FriendManager.getInstance().deleteFriend(getApplicationContext(), user.get_uid(), new TIMValueCallBack<List<TIMFriendResult>>() {
                                @Override
                                public void onSuccess(List<TIMFriendResult> timFriendResults) {

                                    Log.e("lty", "删除好友 onSuccess: "+timFriendResults.size());
                                    // Only a success status on the first result closes the screen;
                                    // any other status is just logged and the screen stays open.
                                    if(timFriendResults.get(0).getStatus()==TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
                                        // RESULT_OK with an empty intent tells the launching
                                        // screen that the friend was removed.
                                        setResult(Activity.RESULT_OK, new android.content.Intent());
                                        ArrayList<String> removeUser = new ArrayList<String>();
                                        removeUser.add(user.get_uid());
                                        // Announces the removal to FriendManager with a
                                        // one-element uid list before the activity finishes.
                                        FriendManager.getInstance().onFriendsRemoved(removeUser,true);
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(int i, String s) {
                                    // Failures are only logged; the user sees no message and stays
                                    // on this screen.
                                    Log.e("lty", "删除好友 onError: "+s);
                                }
                            });
                        }

                    }).setNegativeButton(getString(R.string.str_cancel), null);

        }
        deleteDialog.show();

    }
}
