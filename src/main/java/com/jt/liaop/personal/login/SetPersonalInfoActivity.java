/*
 * Collects a new user's profile (nickname, gender, birthday, avatar, invite code and, when
 * registering, a password) and submits it to one of two endpoints. The intent's "complete" flag
 * picks the mode: true hides the password row and posts to the complete-info URL, false posts a
 * registration with an encoded password. The finish button's selected state serves as the
 * form-valid flag; the text watchers set it and onClick reads it. Avatar changes go from
 * showPortraitDialog through the camera or gallery, then cropImage and onActivityResult, to an
 * upload. The upload's URL is stored in uploadedLogoUrl, and both submit methods prefer it. Server
 * replies arrive in onRequestSuccess, told apart by request key.
 */
package com.jt.liaop.personal.login;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnolio.utils.PasswordEncoder;
import com.velnolio.log.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.velnolio.data.PrefsUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.live.im.ImLoginManager;
import com.jt.liaop.personal.LoginFlowActivity;
import com.jt.liaop.util.ImageUtil;
import com.jt.liaop.util.RequestSigner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class SetPersonalInfoActivity extends LoginFlowActivity implements
        View.OnClickListener{

    /**
     * Intent extras; nickname and logo only prefill the form in completion mode, and logo is also
     * the fallback avatar URL sent by submitPersonalInfo.
     */
    private String nickname;
    private String logo;
    /**
     * Birthday as "year-month-day" with a one-based month; it may be null or empty until the
     * picker sets it, and finish refuses to submit while it is empty.
     */
    private String birthday;

    private String femaleHeadUrl;

    private TextView faultHintText;

    /**
     * Request keys passed to requestBuilder and matched in onRequestSuccess to tell a registration
     * reply from a completion reply.
     */
    private final int  registerRequestCode=103;
    private static final int REQUEST_COMPLETE_INFO = 1638;
    private Dialog portraitDialog;
    private String imagePath;
    /**
     * True in completion mode: the password row is hidden, finish starts enabled, and
     * submitPersonalInfo is used instead of registerUser.
     */
    private boolean isComplete;
    private Bitmap avatarBitmap;
    private DatePickerDialog birthdayDialog;
    private View maleLayout, femaleLayout, finishButton;
    private SimpleDraweeView headImage;
    private TextView birthdayText;
    private EditText nickNameEdit,inviteNumEdit,passwordEdit;
    private UserInfo userInfo2;
    private ImLoginManager sessionManager2;


    private UserEntity userEntity=new UserEntity();
    //标记昵称是否填写
    private boolean nickNameFilled;
    /**
     * True while the password has at least 8 characters; together with nickNameFilled it decides
     * the finish button's selected state in registration mode.
     */
    private boolean passwordFilled;
    // 请求码
    public static final int REQUEST_PICK_IMAGE = 100;
    /**
     * Distinct codes so onActivityResult can tell camera, gallery and crop results apart.
     */
    public static final int REQUEST_CAPTURE_IMAGE = 101;
    public static final int REQUEST_CROP_IMAGE = 102;
    /**
     * Fixed file the camera writes its photo to; the capture branch of onActivityResult crops from
     * this URI.
     */
    public static Uri tempPhotoUri = Uri.parse("file:///sdcard/temp.jpg");
    /**
     * Directory where ImageUtil.saveHeadPng stores the cropped avatar before it is uploaded.
     */
    public static final String imageDir = Environment.getExternalStorageDirectory() + "/iwala/";
    /**
     * URL returned by the avatar upload; null until an upload callback runs, and when non-empty it
     * replaces the default avatar in both request maps.
     */
    private String uploadedLogoUrl;

    /**
     * Reads the extras before findViews because findViews uses isComplete, nickname, logo and
     * birthday. Male is set as the default sex to match the male layout preselected in findViews,
     * and this activity becomes the login callback of the shared liveManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_personal_info);
        Intent intent = getIntent();
        birthday = intent.getStringExtra("birthday");
        femaleHeadUrl=intent.getStringExtra("head_url_female");
        isComplete = intent.getBooleanExtra("complete", false);
        logo = intent.getStringExtra("logo");
        nickname=intent.getStringExtra("nickname");
        userEntity.setSexIsMan(true);
        userEntity.setPoster(femaleHeadUrl);
        sessionManager2 = HeydoApplication.liveManager;
        sessionManager2.setLoginCallback(this);
        findViews();
    }

    private void findViews() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.register_user_password);
        findViewById(R.id.img_back_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.center_text)).setText(R.string.title_register_personal_info);
        finishButton = findViewById(R.id.button_finish);
        // In completion mode there is no password to check, so the button starts enabled; in
        // registration mode it waits for both watchers.
        finishButton.setSelected(isComplete);
        finishButton.setOnClickListener(this);
        headImage = (SimpleDraweeView) findViewById(R.id.user_head_image);
        headImage.setOnClickListener(this);
        nickNameEdit = (EditText) findViewById(R.id.et_register_nick_name);
        passwordEdit = (EditText) findViewById(R.id.et_register_password);
        birthdayText = (TextView) findViewById(R.id.register_user_birthday);
        inviteNumEdit = (EditText) findViewById(R.id.invite_num);
        birthdayText.setOnClickListener(this);
        maleLayout = findViewById(R.id.male_layout);
        femaleLayout = findViewById(R.id.female_layout);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        faultHintText = (TextView) findViewById(R.id.tv_id_fault_hint);
        // The prefill happens before the nickname watcher is attached, so nickNameFilled stays
        // false here; the completion branch of the watcher relies on isComplete instead.
        if (isComplete) {
            layout.setVisibility(View.GONE);
            nickNameEdit.setText(nickname);
            headImage.setImageURI(Uri.parse(logo));
        }

        inviteNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty nickname enables finish only if the password is long enough or no
                // password is needed, and clearing the nickname always disables it. Example: in
                // registration, a 5-character password keeps finish unselected even after a
                // nickname is typed.
                if (s.length() > 0) {
                    nickNameFilled = true;
                    if (passwordFilled || isComplete) {
                        finishButton.setSelected(true);
                    }
                } else {
                    nickNameFilled = false;
                    finishButton.setSelected(false);
                }
            }
        });

        // The password watcher is attached only in registration mode, so passwordFilled stays
        // false in completion mode.
        if (!isComplete) {
            passwordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Eight characters is the minimum; the same limit drives the toast in onClick.
                    if (s.length() >= 8) {
                        passwordFilled = true;
                        if (nickNameFilled) {
                            finishButton.setSelected(true);
                        }
                    } else {
                        finishButton.setSelected(false);
                        passwordFilled = false;
                    }
                }
            });
        }

        // Shows whatever birthday came from the intent, which may be null or empty.
        birthdayText.setText(birthday);
        //默认选中男性
        maleLayout.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Gender taps change only the layouts and userEntity. The finish case submits only when
        // the button is selected and a birthday is set; otherwise it shows toasts naming the
        // missing field.
        switch (v.getId()) {
            case R.id.user_head_image:
                showPortraitDialog();
                break;
            case R.id.male_layout:
                maleLayout.setSelected(true);
                femaleLayout.setSelected(false);
                userEntity.setSexIsMan(true);
                ToastUtil.showShortToast(getApplicationContext(), "性别一经确定不可修改");
                break;
            case R.id.female_layout:
                maleLayout.setSelected(false);
                femaleLayout.setSelected(true);
                userEntity.setSexIsMan(false);
                ToastUtil.showShortToast(getApplicationContext(), "性别一经确定不可修改");
                break;
            case R.id.register_user_birthday:
                showBirthdayPicker();
                break;
            case R.id.button_finish:
                // Selected means the watchers found the form valid for the current mode; the
                // birthday is still checked because no watcher covers it.
                if (finishButton.isSelected()) {
                    if (TextUtils.isEmpty(birthday)) {
                        ToastUtil.showShortToast(this, "请填写生日");
                        return;
                    }
                    if (isComplete) {

                        submitPersonalInfo();

                    } else {

                        registerUser();

                    }
                } else {
                    // Explains why finish is disabled; in registration mode both toasts can appear
                    // for one tap.
                    if (isComplete) {
                        if (TextUtils.isEmpty(nickNameEdit.getText().toString())) {
                            ToastUtil.showShortToast(getApplicationContext(), "昵称不能为空!");
                        }
                    } else {
                        if (TextUtils.isEmpty(nickNameEdit.getText().toString())) {
                            ToastUtil.showShortToast(getApplicationContext(), "昵称不能为空!");
                        }
                        if (passwordEdit.getText().length() < 8) {
                            ToastUtil.showShortToast(getApplicationContext(), "密码最少为8位");
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds the completion request from gender ("1" for male, "2" otherwise), invite code,
     * avatar, nickname, birthday and device GUID.
     */
    private void submitPersonalInfo() {

        // Epoch seconds shifted by the application's server time offset; RequestSigner combines it
        // with the endpoint and the parameters to produce the request URL.
        String nowTime = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> map = new HashMap<>();
        map.put(Const2.ParamKeys.GENDER, userEntity.isMan() ? "1" : "2");
        map.put("invite_code", inviteNumEdit.getText().toString());
        // An uploaded avatar wins; otherwise the logo extra from the intent is sent as it came.
        if (uploadedLogoUrl != null && !uploadedLogoUrl.isEmpty()) {
            map.put(Const2.ParamKeys.IMG, uploadedLogoUrl);
        } else {
            map.put(Const2.ParamKeys.IMG, logo);
        }
        map.put(Const2.ParamKeys.KEY_NICKNAME, nickNameEdit.getText().toString());
        map.put(Const2.ParamKeys.BIRTH_DATE, birthday);
        map.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        String url= RequestSigner.sign(Const2.UrlConfig.COMPLETE_INFO_URL,map,nowTime);
        requestBuilder().url(url).requestKey(REQUEST_COMPLETE_INFO).build().execute();
    }

    /**
     * Mirrors submitPersonalInfo but posts to the phone registration URL and adds the password
     * after PasswordEncoder.encode.
     */
    private void registerUser() {

        String nowTime = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());

        HashMap<String, String> map = new HashMap<>();
        map.put(Const2.ParamKeys.GENDER, userEntity.isMan() ? "1" : "2");
        map.put("invite_code", inviteNumEdit.getText().toString());
        String  head = userEntity.isMan()?getIntent().getStringExtra("head_url_male"): getIntent().getStringExtra("head_url_female");
        // Without an upload, the default avatar follows the current gender: head_url_male for
        // male, head_url_female otherwise.
        if (uploadedLogoUrl != null && !uploadedLogoUrl.isEmpty()) {
            map.put(Const2.ParamKeys.IMG, uploadedLogoUrl);
        } else {
            map.put(Const2.ParamKeys.IMG, userEntity.isMan()?getIntent().getStringExtra("head_url_male"): getIntent().getStringExtra("head_url_female"));
        }
        map.put(Const2.ParamKeys.KEY_NICKNAME, nickNameEdit.getText().toString());
        map.put(Const2.ParamKeys.BIRTH_DATE, birthday);
        map.put(Const2.ParamKeys.PASSWORD, PasswordEncoder.encode(passwordEdit.getText().toString()));
        map.put(Const2.ParamKeys.GUID,AppUtil.getGuid());
        String url= RequestSigner.sign(Const2.UrlConfig.PHONE_PERSONAL_INFO_URL,map,nowTime);
        requestBuilder().url(url).requestKey(registerRequestCode).build().execute();
    }


    /**
     * Handles replies for both request keys, clearing the "is_new" preference first for every
     * callback. Any exception, including a reply without "status", is only logged and leaves the
     * screen open.
     */
    @Override
    public void onRequestSuccess(int requestCode, String response) {
        PrefsUtil.put(this, "is_new", false);
        JSONObject jb = null;
        switch (requestCode) {
           // A registration reply is checked twice: the top-level status must be "success", then
           // the parsed UserInfo must report success. A failed first check toasts error_message; a
           // failed second check shows the UserInfo error in faultHintText.
           case registerRequestCode:
                    //获取用户基本信息

                    try {
                        jb = new JSONObject(response);
                        if(TextUtils.equals("success",jb.getString("status"))){
                            userInfo2 = JsonDao.parseUserInfo(response);
                            if(userInfo2.isSucc()){
                                ToastUtil.showShortToast(getApplicationContext(),"登录成功");
                                applyUserInfo(userInfo2);
                                setResult(RESULT_OK);
                                finish();
                            }else {
                                faultHintText.setText(userInfo2.getError());
                                faultHintText.setVisibility(View.VISIBLE);
                            }

                        }else {
                            ToastUtil.showShortToast(getApplicationContext(), jb.getString("error_message"));
                        }

                    } catch (Exception e) {
                        Logger.e("zgf",e.toString());
                    }

                    break;
            // A completion reply needs only status "success" to return RESULT_OK and close; any
            // other status toasts error_message.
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
                    Logger.e("zgf",e.toString());
                }
                break;

        }
    }


    /**
     * Opens the picker at the stored birthday, or at a fixed default when none is set. The dialog
     * is built once and reused; later calls only move its date with updateDate.
     */
    private void showBirthdayPicker() {
        int[] birth;
        if (TextUtils.isEmpty(birthday)) {
            birth = new int[]{1995, 1, 1};
        } else {
            birth = parseBirthday(birthday);
        }
        if (birthdayDialog == null) {
            // birth[1] - 1 converts the stored one-based month to the picker's zero-based month,
            // so a stored 1 becomes 0.
            birthdayDialog = new DatePickerDialog(this, R.style.dialog_style_bottom, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    // The picker's month is zero-based, so month index 2 is stored as 3. No zero
                    // padding is added, and parseBirthday still reads the result.
                    birthday = year + "-" + (month + 1) + "-" + dayOfMonth;
                    userEntity.setBirth_date(birthday);
                    birthdayText.setText(userEntity.getBirth_date());

                }


            }, birth[0], birth[1] - 1, birth[2]);


            try {
                // Caps the latest selectable day. parse declares a checked ParseException, so it
                // is caught and logged; if it ever fails, the picker stays uncapped.
                birthdayDialog.getDatePicker().setMaxDate(new SimpleDateFormat("yyyy-MM-dd").parse("2005-12-31").getTime());
            } catch (ParseException e) {
                Logger.e("biwei",e.toString());
            }
        } else {

            // The reused dialog only has its date moved; the cap set at creation stays.
            birthdayDialog.updateDate(birth[0], birth[1] - 1, birth[2]);
        }
        birthdayDialog.show();
    }

    /**
     * Splits a year-month-day string on dashes into three ints, ignoring any extra parts. Fewer
     * than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
     * NumberFormatException; neither is caught here.
     */
    private int[] parseBirthday(String birthday) {
        String[] str = birthday.split("-");
        int[] birth = new int[3];
        for (int i = 0; i < 3; i++) {
            birth[i] = Integer.valueOf(str[i]);
        }
        return birth;
    }

    /**
     * Builds a bottom dialog with camera, gallery and cancel buttons on first use, all sharing one
     * listener; later calls just show it again. Every button dismisses it.
     */
    private void showPortraitDialog() {
        if (portraitDialog == null) {
            portraitDialog = new Dialog(this, R.style.dialog_style_bottom);
            portraitDialog.setContentView(R.layout.portrait_select_dialog);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_one:
                            // The camera is started only when external storage is mounted, since
                            // the photo is written to tempPhotoUri there.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent1.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);
                                startActivityForResult(intent1, REQUEST_CAPTURE_IMAGE);
                            } else {
                                ToastUtil.showShortToast(SetPersonalInfoActivity.this, "请确认已经插入SD卡");
                            }
                            portraitDialog.dismiss();
                            break;
                        case R.id.btn_two:
                            Intent intent2 = new Intent(Intent.ACTION_PICK);
                            intent2.setType("image/*");
                            startActivityForResult(intent2, REQUEST_PICK_IMAGE);
                            portraitDialog.dismiss();
                            break;
                        case R.id.btn_cancel:
                            portraitDialog.dismiss();

                            break;

                        default:
                            break;
                    }
                }
            };

            portraitDialog.findViewById(R.id.btn_one).setOnClickListener(listener);
            portraitDialog.findViewById(R.id.btn_two).setOnClickListener(listener);
            portraitDialog.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        }

        portraitDialog.show();
    }

    /**
     * Second half of the avatar flow: gallery and camera results go to cropImage, and the crop
     * result is saved as a PNG and uploaded. Only the upload callback updates headImage,
     * userEntity and uploadedLogoUrl.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            // Gallery results are cropped whenever data is present; resultCode is not checked.
            if (data != null) {
                Uri uri = data.getData();
                cropImage(uri);
            }
        } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
            // A cancelled capture stops here, before any crop.
            if (resultCode != RESULT_OK) {
                return;
            }
            if (tempPhotoUri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    imagePath = ImageUtil.saveHeadPng(imageDir, bitmap);
                    cropImage(Uri.parse(imagePath));
                }
            } else {
                cropImage(tempPhotoUri);
            }
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            if (data != null) {
                // get the returned data
                if (data != null) {
                    // get the cropped bitmap
                    avatarBitmap = data.getParcelableExtra("data");
                    //基本信息完善头像
                    if (avatarBitmap != null) {
                        // The bitmap comes back inline because cropImage requests return-data; it
                        // is written to imageDir, and the saved path is what gets uploaded.
                        imagePath = ImageUtil.saveHeadPng(imageDir, avatarBitmap);
                        ImageUtil.fetchAuthAndUpload(this, imagePath, new ImageUtil.UploadCallback() {
                            @Override
                            public void run() {
                                super.run();
                                // uploadInfo comes from the UploadCallback base; its url becomes
                                // the preview image and the avatar both submit methods send.
                                headImage.setImageURI(Uri.parse(uploadInfo.url));
                                uploadedLogoUrl = uploadInfo.url;
                                Log.d("zgf", "imaguri" + uploadedLogoUrl);
                                userEntity.setLogo_big(uploadInfo.url);
                                userEntity.setPoster(uploadInfo.url);
                            }
                        },null,false);

                    }

                }
            }
        }
    }

    /**
     * Asks the system crop activity for a square 1:1 crop scaled to 280x280, returned inline in
     * the "data" extra; the result comes back under REQUEST_CROP_IMAGE.
     */
    public void cropImage(Uri uri) {
        // 启动系统裁剪功能
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 280);
        intent.putExtra("outputY", 280);
        intent.putExtra("return-data", true);
        intent.putExtra("circleCrop", false);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /**
     * The back key is not passed to super.onKeyDown; it only shows a toast asking the user to
     * complete the profile, while other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToastUtil.showShortToast(this, "请完善个人信息");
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
