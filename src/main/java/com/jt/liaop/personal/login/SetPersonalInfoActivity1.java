/*
 * Completes an account's profile with a gender, a random preset avatar for that gender, a nickname
 * and an optional invite code, then posts them to the complete-info endpoint. onCreate splits the
 * "pictures" extra into male and female lists by gender code. Each gender tap picks a random
 * picture from its list and stores its URL in maleHeadUrl or femaleHeadUrl. The finish tap needs a
 * chosen gender and a non-empty nickname before submitPersonalInfo runs. For "phoneLogin" the
 * chosen preset URL is sent, otherwise the logo extra; a "success" reply sets RESULT_OK and closes
 * the screen.
 */
package com.jt.liaop.personal.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.velnolio.data.PrefsUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.model_new.PictureInfo;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.live.im.ImLoginManager;
import com.jt.liaop.personal.LoginFlowActivity;
import com.jt.liaop.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class SetPersonalInfoActivity1 extends LoginFlowActivity implements View.OnClickListener {

    private final int registerRequestCode = 103;
    private static final int REQUEST_COMPLETE_INFO = 1638;
    private UserEntity userEntity = new UserEntity();
    private ImLoginManager sessionManager3;
    private String nickname;
    private String loginType;
    private String logo;
    /**
     * inviteCodeEdit and inviteCodeInput are both bound to the same invite_num view;
     * submitPersonalInfo reads inviteCodeInput.
     */
    private EditText nickNameEdit, inviteCodeEdit;
    private Button finishButton;
    private LinearLayout maleLayout, femaleLayout, maleContainer, femaleContainer;
    private SimpleDraweeView maleHeadImage, femaleHeadImage;
    private UserInfo userInfo3;
    /**
     * False until either gender is tapped; finish refuses to submit before that, so there is no
     * default gender.
     */
    private boolean genderSelected;
    /**
     * Preset avatar URLs chosen by the last tap on each gender; each stays null while its list is
     * empty or its gender was never tapped.
     */
    private String maleHeadUrl, femaleHeadUrl;
    //存储男女头像链接的集合
    private ArrayList<PictureInfo> malePictures = new ArrayList<>();
    private ArrayList<PictureInfo> femalePictures = new ArrayList<>();
    private ArrayList<PictureInfo> pictures;
    private EditText inviteCodeInput;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_personal_info1);
        Intent intent = getIntent();
        nickname=intent.getStringExtra("nickname");
        logo=intent.getStringExtra("logo");
        loginType = intent.getStringExtra("loginType");
        pictures=intent.getParcelableArrayListExtra("pictures");
        //分类男女头像
        if(pictures!=null){
            // Pictures with gender "1" go to malePictures and "2" to femalePictures; any other
            // code is dropped, and a missing extra leaves both lists empty.
            for (int i=0;i<pictures.size();i++){
                String gender=pictures.get(i).getGender();
                if("1".equals(gender)){
                    malePictures.add(pictures.get(i));
                }else if("2".equals(gender)){
                    femalePictures.add(pictures.get(i));
                }
            }
        }

        sessionManager3 = HeydoApplication.liveManager;
        sessionManager3.setLoginCallback(this);
        findViews();
    }

    private void findViews() {
        findViewById(R.id.img_back_btn).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.center_text)).setText(R.string.title_register_personal_info);
        finishButton = (Button) findViewById(R.id.button_finish);
        maleContainer = (LinearLayout) findViewById(R.id.ll_male_container);
        femaleContainer = (LinearLayout) findViewById(R.id.ll_female_container);
        maleLayout = (LinearLayout) findViewById(R.id.male_layout);
        femaleLayout = (LinearLayout) findViewById(R.id.female_layout);
        nickNameEdit = (EditText) findViewById(R.id.et_nick_name);
        inviteCodeEdit = (EditText) findViewById(R.id.invite_num);
        maleHeadImage = (SimpleDraweeView) findViewById(R.id.iv_male_head);
        femaleHeadImage = (SimpleDraweeView) findViewById(R.id.iv_female_head);
        inviteCodeInput = (EditText)findViewById(R.id.invite_num);

        // Finish starts selected because the nickname is prefilled from the intent; the watcher
        // below then tracks whether it becomes empty.
        finishButton.setSelected(true);
        finishButton.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        maleContainer.setOnClickListener(this);
        // Both gender containers start dimmed at 0.3 alpha, and the tapped one is raised to full
        // opacity.
        maleContainer.setAlpha(0.3f);
        femaleLayout.setOnClickListener(this);
        femaleContainer.setOnClickListener(this);
        femaleContainer.setAlpha(0.3f);
        nickNameEdit.setText(nickname);



        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //如果昵称填写就可以点完成
                if(s.length()>0){
                    finishButton.setSelected(true);
                }else{
                    finishButton.setSelected(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button is hidden in findViews, so this case cannot be reached from it.
            case R.id.img_back_btn:
                finish();
                break;
            case R.id.male_layout:
            case R.id.ll_male_container:
                // Either the label row or the container selects male; the female branch mirrors
                // this with its own list and image view.
                genderSelected=true;
                maleLayout.setSelected(true);
                femaleLayout.setSelected(false);
                userEntity.setSexIsMan(true);
                femaleContainer.setAlpha(0.3f);
                maleContainer.setAlpha(1f);
                // Each tap picks a new random avatar when any are available.
                if (!malePictures.isEmpty()) {
                    maleHeadUrl=malePictures.get(pickRandomIndex(malePictures)).getPictureUrl();
                    Log.e("lty","选择的头像url: "+maleHeadUrl);
                    maleHeadImage.setImageURI(Uri.parse(maleHeadUrl));
                }
                break;
            case R.id.female_layout:
            case R.id.ll_female_container:
                genderSelected=true;
                femaleLayout.setSelected(true);
                maleLayout.setSelected(false);
                userEntity.setSexIsMan(false);
                maleContainer.setAlpha(0.3f);
                femaleContainer.setAlpha(1f);
                if (!femalePictures.isEmpty()) {
                    femaleHeadUrl=femalePictures.get(pickRandomIndex(femalePictures)).getPictureUrl();
                    Log.e("lty","选择的头像url: "+femaleHeadUrl);
                    femaleHeadImage.setImageURI(Uri.parse(femaleHeadUrl));
                }

                break;
            case R.id.button_finish:
                // The gender check comes first, then the nickname check; the selected state
                // matters only once the nickname is non-empty, and the watcher keeps the two in
                // step.
                if(!genderSelected){
                    ToastUtil.showShortToast(this, "请选择性别");
                    return;
                }
                if(TextUtils.isEmpty(nickNameEdit.getText().toString())){
                    ToastUtil.showShortToast(getApplicationContext(), "昵称不能为空!");
                }else if(finishButton.isSelected()){
                    submitPersonalInfo();
                }
                break;
        }
    }

    //随机挑选一个下标
    public int pickRandomIndex(ArrayList<PictureInfo> pictures) {
        // Returns a uniform index from 0 to size-1, e.g. 0, 1 or 2 for three pictures; an empty
        // list yields 0 instead of calling nextInt, which rejects a bound of 0.
        Random random=new Random();
        int randomIndex = 0 < pictures.size() ? random.nextInt(pictures.size()) : 0;
        return randomIndex;
    }

    /**
     * Only the completion key is handled, and "is_new" is cleared on every callback first. A reply
     * that fails to parse is dropped with no log or toast, leaving the screen open.
     */
    @Override
    public void onRequestSuccess(int requestCode, String response) {
        PrefsUtil.put(this, "is_new", false);
        JSONObject jb = null;
        switch (requestCode) {
            case REQUEST_COMPLETE_INFO:
                try {
                    jb = new JSONObject(response);
                    if (TextUtils.equals("success", jb.getString("status"))) {
                        setResult(RESULT_OK);
                        finish();
                        ToastUtil.showShortToast(getApplicationContext(), "完善信息成功");
                    } else {
                        ToastUtil.showShortToast(getApplicationContext(), jb.getString("error_message"));

                    }
                } catch (Exception e) {
                }
                break;

        }
    }

    private void submitPersonalInfo() {

        // Epoch seconds plus the server time offset; RequestSigner combines it with the endpoint
        // and the parameters to produce the request URL.
        String nowTime = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> map = new HashMap<>();
        map.put(Const2.ParamKeys.GENDER, userEntity.isMan() ? "1" : "2");
        map.put("invite_code", inviteCodeInput.getText().toString());
        //手机登录则上传自己选的头像链接，否则上传传入的头像链接
        if("phoneLogin".equals(loginType)){
            if (userEntity.isMan()) {
                map.put(Const2.ParamKeys.IMG, maleHeadUrl);
            } else {
                map.put(Const2.ParamKeys.IMG, femaleHeadUrl);
            }
        }else{
                map.put(Const2.ParamKeys.IMG, logo);
        }
        map.put(Const2.ParamKeys.KEY_NICKNAME, nickNameEdit.getText().toString());
        map.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        String url = RequestSigner.sign(Const2.UrlConfig.COMPLETE_INFO_URL, map, nowTime);
        requestBuilder().url(url).requestKey(REQUEST_COMPLETE_INFO).build().execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super.onKeyDown; it only shows a toast asking the user to
        // finish the profile first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToastUtil.showShortToast(this, "请先完善个人信息");
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The layout and views are set up by onCreate and findViews, so these base-class hooks return
     * 0 or null, or do nothing.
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
    protected void bindRootView(View rootView) {

    }

    @Override
    protected void initViews() {

    }
}
