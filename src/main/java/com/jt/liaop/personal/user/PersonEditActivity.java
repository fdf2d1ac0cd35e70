/*
 * Runs a profile-editing screen that takes a user entity and a tag list from its launching intent,
 * shows each attribute in its own row, and sends each tap to the right editor: another activity, a
 * date picker, an image pick/camera/crop chain, or audio record and playback. Replies from those
 * editors come back in onActivityResult, which refreshes the affected row and the in-memory user.
 * Birthday, portrait and cover changes also push the whole profile to the server through
 * updateUserInfo. Network calls are signed with a server-adjusted timestamp, and their replies
 * reach onRequestSuccess keyed by request key. pickTarget must be set before an image is picked,
 * because the crop result reads it.
 */
package com.jt.liaop.personal.user;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnolio.log.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.audio.presents.AudioPlayer;
import com.jt.liaop.find.audio.ui.AudioRecordActivity;
import com.jt.liaop.personal.entity.HomePageEntity;
import com.jt.liaop.personal.me.PersonalEditAttributeActivity;
import com.jt.liaop.util.ImageUtil;
import com.jt.liaop.util.LocationUtil;
import com.jt.liaop.util.RequestSigner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as the click listener for every row and button, so onClick tells views apart
 * only by their view id.
 */
public class PersonEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A network request key, not an activity request code; requestKey passes it and
     * onRequestSuccess matches it.
     */
    private static final int REQUEST_UPDATE_USER = 1;

    /**
     * Activity request codes. The attribute codes 16–19 and 24–26 and the tag code 27 are bare
     * literals elsewhere, so none of these constants may reuse those values, or onActivityResult
     * would send the reply to the wrong branch.
     */
    public static final int REQUEST_PICK_IMAGE = 100; //相册
    public static final int REQUEST_CAMERA = 101; //拍照
    public static final int REQUEST_CROP = 102;//裁剪
    private static final int REQUEST_PORTRAIT = 103; // 个性头像
    private static final int REQUEST_COVER = 104; // 个性背景
    private static final int REQUEST_RECORD = 2184;
    /**
     * Like REQUEST_UPDATE_USER and REQUEST_UPLOAD_RECORD, this is a network request key and never
     * reaches onActivityResult.
     */
    private static final int REQUEST_HOME_PAGE = 2457; // 获取主页信息, 用于刷新声音
    private static final int REQUEST_UPLOAD_RECORD = 273; // 上传声音

    /**
     * 存放上传头像的临时文件
     */
    public static Uri TEMP_IMAGE_URI = Uri.parse("file:///sdcard/temp.jpg");
    /**
     * 照片保存根目录
     */
    public static final String PHOTO_DIR =
            Environment.getExternalStorageDirectory() + "/iwala/";


    // 个性头像和背景
    private Bitmap selectedBitmap;
    /**
     * Local file path of the last portrait bitmap written by saveBitmap; the upload reads the file
     * from here.
     */
    private String portraitPath;
    private String coverPath;
    private SimpleDraweeView portraitView, coverView;
    /**
     * Holds REQUEST_PORTRAIT or REQUEST_COVER. showPortraitDialog reads it to show or hide the
     * camera button, and the crop branch reads it to pick the file name, view and user field.
     */
    private int pickTarget;                     // 标识所选图片用于头像还是背景图

    // 声音和标签
    private String recordUrl;
    /**
     * Filled from the home page reply. The play button falls back to it when no new recording
     * exists in this session.
     */
    private String listenUrl;
    /**
     * Seconds or units as returned by the record screen, defaulting to 0; it is sent unchanged in
     * uploadRecord.
     */
    private int recordDuration;
    private ImageView playRecordButton;
    /**
     * Drives the play/stop toggle. The completion and error listeners reset it so the next tap
     * starts playback again.
     */
    private boolean isPlaying;
    private HomePageEntity homePage;

    /**
     * Must come non-null from the intent, because initViews reads it straight away. Attribute
     * editors replace it whole; the birthday picker and image uploads change it in place;
     * updateUserInfo and every setResult read it.
     */
    private UserEntity user;

    private View portraitItem, nicknameItem, genderItem, birthdayItem, constellationItem, areaItem,
            descItem, labelItem, bloodTypeItem, emotionalItem, occupationItem;
    private TextView nicknameText, genderText, birthdayText, constellationText, areaText,
            descText, labelText, bloodTypeText, emotionalText, occupationText;
    private Dialog portraitDialog;

    /**
     * May be null when the launcher passes no "tags" extra; both places that show the count check
     * for this.
     */
    private ArrayList<String> tags;

    /**
     * Built lazily on first use and then reused, so its listener and max date are set only once.
     */
    private DatePickerDialog birthdayPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_edit);

        // User and tags must be read before initViews, which dereferences user and reads tags.
        user = getIntent().getParcelableExtra("user");
        tags = getIntent().getStringArrayListExtra("tags");
        // findViews assigns the row views that initViews then looks inside, so this order matters.
        findViews();
        initViews();
        LocationUtil.requestLocation(getApplicationContext());
    }

    /**
     * Hides the trailing arrow on the gender and constellation rows, which matches the fact that
     * initViews registers no click listener on either of them.
     */
    private void findViews() {
        portraitItem = findViewById(R.id.edit_portrait_item);
        ((View) findViewById(R.id.edit_gender_item).findViewById(
                R.id.iv_more)).setVisibility(View.INVISIBLE);
        ((View) findViewById(R.id.edit_constellation_item).findViewById(
                R.id.iv_more)).setVisibility(View.INVISIBLE);
        nicknameItem = findViewById(R.id.edit_nickname_item);
        genderItem = findViewById(R.id.edit_gender_item);
        birthdayItem = findViewById(R.id.edit_birthday_item);
        bloodTypeItem = findViewById(R.id.edit_bloodtype_item);
        emotionalItem = findViewById(R.id.edit_emotional_item);
        occupationItem = findViewById(R.id.edit_occupation_item);
        constellationItem = findViewById(R.id.edit_constellation_item);
        areaItem = findViewById(R.id.edit_area_item);
        descItem = findViewById(R.id.edit_desc_item);
        labelItem = findViewById(R.id.edit_label_item);

        // The header image is the cover. Tapping it sets pickTarget to REQUEST_COVER before the
        // picker dialog opens.
        coverView = (SimpleDraweeView) findViewById(R.id.user_head_image);
        coverView.setOnClickListener(this);

        findViewById(R.id.button_record).setOnClickListener(this);
        playRecordButton = (ImageView) findViewById(R.id.button_play_record);
        playRecordButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.center_text)).setText(R.string.str_edit_data);
        // The "完成" button and the back button share one branch in onClick: both simply finish.
        TextView rightText = ((TextView) findViewById(R.id.right_text));
        rightText.setText("完成");
        rightText.setOnClickListener(this);
        findViewById(R.id.img_back_btn).setOnClickListener(this);

    }


    /**
     * The content view is set directly with setContentView in onCreate.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {
        // Sent first so listenUrl can arrive while the rows are being filled.
        requestHomePage();

        ((TextView) portraitItem.findViewById(R.id.edit_label)).
                setText(R.string.str_portrait);
        portraitView = (SimpleDraweeView) portraitItem.findViewById(R.id.user_head);

        // Shows the large logo if there is one, otherwise the poster URL.
        if (!TextUtils.isEmpty(user.getLogo_big())) {
            Log.e("头像的地址", "initData: " + user.getLogo_big());
            portraitView.setImageURI(Uri.parse(user.getLogo_big()));
        } else {
            portraitView.setImageURI(Uri.parse(user.getPoster()));
        }

        if (!TextUtils.isEmpty(user.getCover())) {
            Log.e("背景图地址", "initData: " + user.getCover());
            coverView.setImageURI(Uri.parse(user.getCover()));
        }

        // Every row follows one pattern: a shared item layout, a label from a string resource, and
        // a value set only when non-empty, so an empty field keeps the layout's default text.
        TextView nicknameLabel = (TextView) nicknameItem.findViewById(R.id.edit_label);
        nicknameText = (TextView) nicknameItem.findViewById(R.id.edit_desc);
        nicknameLabel.setText(R.string.str_nickname);
        nicknameLabel.setText(R.string.str_nickname);

        if (!TextUtils.isEmpty(user.getNickname())) {
            nicknameText.setText(user.getNickname());
        }


        TextView genderLabel = (TextView) genderItem.findViewById(R.id.edit_label);
        genderText = (TextView) genderItem.findViewById(R.id.edit_desc);
        genderLabel.setText(R.string.str_gender);
        // The gender text comes from isMan(), but only when the raw gender string is non-empty.
        if (!TextUtils.isEmpty(user.getGender())) {
            genderText.setText(user.isMan() ? R.string.sex_man : R.string.sex_woman);
        }

        TextView birthdayLabel = (TextView) birthdayItem.findViewById(R.id.edit_label);
        birthdayText = (TextView) birthdayItem.findViewById(R.id.edit_desc);
        birthdayLabel.setText(R.string.str_birth_date);
        if (!TextUtils.isEmpty(user.getBirth_date())) {
            birthdayText.setText(user.getBirth_date());
        }

        TextView bloodTypeLabel = (TextView) bloodTypeItem.findViewById(R.id.edit_label);
        bloodTypeText = (TextView) bloodTypeItem.findViewById(R.id.edit_desc);
        bloodTypeLabel.setText(R.string.str_blood_type);
        if (!TextUtils.isEmpty(user.getBlood_type())) {
            bloodTypeText.setText(user.getBlood_type());
        }

        TextView emotionalLabel = (TextView) emotionalItem.findViewById(R.id.edit_label);
        emotionalText = (TextView) emotionalItem.findViewById(R.id.edit_desc);
        emotionalLabel.setText(R.string.str_emotional);
        if (!TextUtils.isEmpty(user.getEmotional())) {
            emotionalText.setText(user.getEmotional());
        }

        TextView occupationLabel = (TextView) occupationItem.findViewById(R.id.edit_label);
        occupationText = (TextView) occupationItem.findViewById(R.id.edit_desc);
        occupationLabel.setText(R.string.str_occupation);
        if (!TextUtils.isEmpty(user.getOccupation())) {
            occupationText.setText(user.getOccupation());
        }

        TextView constellationLabel = (TextView) constellationItem.findViewById(R.id.edit_label);
        constellationText = (TextView) constellationItem.findViewById(R.id.edit_desc);
        constellationLabel.setText(R.string.str_constellation);
        if (!TextUtils.isEmpty(user.getConstellation())) {
            constellationText.setText(user.getConstellation());
        }

        TextView areaLabel = (TextView) areaItem.findViewById(R.id.edit_label);
        areaText = (TextView) areaItem.findViewById(R.id.edit_desc);
        areaLabel.setText(R.string.str_area);
        if (!TextUtils.isEmpty(user.getCity())) {
            areaText.setText(user.getCity());
        }

        TextView descLabel = (TextView) descItem.findViewById(R.id.edit_label);
        descText = (TextView) descItem.findViewById(R.id.edit_desc);
        descLabel.setText(R.string.str_desc);
        if (!TextUtils.isEmpty(user.getDesc())) {
            descText.setText(user.getDesc());
        }

        TextView labelLabel = (TextView) labelItem.findViewById(R.id.edit_label);
        labelText = (TextView) labelItem.findViewById(R.id.edit_desc);
        labelLabel.setText(R.string.str_personal_label);
        // Shows the count, not the tags themselves; for example, three tags display as "3个".
        if (tags != null && tags.size() != 0) {
            labelText.setText(String.valueOf(tags.size()) + "个");
        }

        portraitItem.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        bloodTypeItem.setOnClickListener(this);
        emotionalItem.setOnClickListener(this);
        occupationItem.setOnClickListener(this);
        areaItem.setOnClickListener(this);
        descItem.setOnClickListener(this);
        labelItem.setOnClickListener(this);
    }

    /**
     * The title is set instead in findViews through center_text.
     */
    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void bindRootView(View rootView) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Each row click starts its own editor. Most replies are handled in onActivityResult, matched
     * on the request code used here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both just finish. The caller receives whatever result was last set in
            // onActivityResult or onRequestSuccess.
            case R.id.img_back_btn:
            case R.id.right_text:
                finish();
                break;
            case R.id.edit_portrait_item:  //头像
                pickTarget = REQUEST_PORTRAIT;
                showPortraitDialog();
                break;
            // The number is both the attribute id sent to PersonalEditAttributeActivity and the
            // request code; the last else branch of onActivityResult uses it to choose which row
            // to refresh.
            case R.id.edit_nickname_item: // 昵称
                startAttributeEdit(16);
                break;
            case R.id.edit_gender_item: // 性别
                startAttributeEdit(17);
                break;
            // The birthday is edited in place and saved at once from the picker's listener,
            // without a round trip through another activity.
            case R.id.edit_birthday_item: // 生日
                showBirthdayPicker();
                break;
            case R.id.edit_desc_item: // 简介
                startAttributeEdit(19);
                break;
            case R.id.edit_emotional_item: // 情感状态
                startAttributeEdit(25);
                break;
            case R.id.edit_occupation_item: // 职业
                startAttributeEdit(26);
                break;
            case R.id.edit_bloodtype_item:
                startAttributeEdit(24);
                break;
            case R.id.edit_area_item: // 地区
                startAttributeEdit(18);
                break;
            case R.id.user_head_image: // 头像的背景图
                pickTarget = REQUEST_COVER;
                showPortraitDialog();
                break;
            case R.id.button_record: // 录制语音
                startActivityForResult(new Intent(PersonEditActivity.this, AudioRecordActivity.class), REQUEST_RECORD);
                break;
            case R.id.button_play_record: // 播放语音
                Logger.e("biwei", "recordUrl is " + recordUrl);
                Logger.e("biwei", isPlaying + "");
                // With no fresh recording, the home page URL is copied into recordUrl, so later
                // taps reuse it too.
                if (recordUrl == null || recordUrl.isEmpty()) {
                    recordUrl = listenUrl;
                }
                // Playback starts only when a URL exists. With no URL a tap changes neither
                // isPlaying nor the icon.
                if (!isPlaying) {
                    if (!TextUtils.isEmpty(recordUrl)) {
                        Logger.e("biwei", "recordUrl is " + recordUrl);
                        AudioPlayer.playUrl(this, recordUrl, completionListener, errorListener);
                        isPlaying = true;
                        playRecordButton.setImageResource(R.drawable.guadan_zanting);
                    }
                } else {
                    AudioPlayer.stopPlaying();
                    isPlaying = false;
                    playRecordButton.setImageResource(R.drawable.guadan_bofang);
                }
                break;
            case R.id.edit_label_item: // 个性标签
                startTagEdit();
                break;
        }
    }

    /**
     * Dialog for activity_personal edit portrait
     */
    private void showPortraitDialog() {
        // The dialog and its listener are built once and kept. btn_one opens the camera, btn_two
        // opens the gallery and btn_cancel only dismisses.
        if (portraitDialog == null) {
            portraitDialog = new Dialog(this, R.style.dialog_style_bottom);
            portraitDialog.setContentView(R.layout.portrait_select_dialog);

            View.OnClickListener portraitDialogClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_one:
                            ToastUtil.showShortToast(PersonEditActivity.this, "照相");
                            // The camera writes into TEMP_IMAGE_URI on external storage, so it is
                            // started only when that storage is mounted.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT makes the camera write the full image to the temp
                                // file, which the REQUEST_CAMERA branch then crops.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, TEMP_IMAGE_URI);
                                startActivityForResult(intent, REQUEST_CAMERA);
                            } else {
                                ToastUtil.showShortToast(PersonEditActivity.this, "请确认已经插入SD卡");
                            }
                            portraitDialog.dismiss();
                            break;
                        case R.id.btn_two:
                            // The gallery reply arrives under REQUEST_PICK_IMAGE, with the chosen
                            // image Uri in the intent data.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_PICK_IMAGE);
                            portraitDialog.dismiss();
                            break;
                        case R.id.btn_cancel:
                            portraitDialog.dismiss();
                            break;
                    }
                }
            };
            ((View) portraitDialog.findViewById(R.id.btn_two)).setOnClickListener(portraitDialogClickListener);
            ((View) portraitDialog.findViewById(R.id.btn_cancel)).setOnClickListener(portraitDialogClickListener);
            ((View) portraitDialog.findViewById(R.id.btn_one)).setOnClickListener(portraitDialogClickListener);
        }
        // 拍照只用于头像，每次打开时按当前目标显示或隐藏
        View btnOne = (View) portraitDialog.findViewById(R.id.btn_one);
        // If pickTarget holds neither value, the button keeps whatever visibility the last opening
        // gave it.
        if (pickTarget == REQUEST_PORTRAIT) {
            btnOne.setVisibility(View.VISIBLE);
        } else if (pickTarget == REQUEST_COVER) {
            btnOne.setVisibility(View.GONE);
        }
        portraitDialog.show();
    }

    private void showBirthdayPicker() {
        int[] birthParams;
        // Birth dates are stored as year-month-day with a 1-based month, so with no date the
        // picker opens at {1995, 1, 1}.
        if (TextUtils.isEmpty(user.getBirth_date())) {
            birthParams = new int[]{1995, 1, 1};
        } else {
            birthParams = parseBirthDate(user.getBirth_date());
        }

        if (birthdayPicker == null) {
            birthdayPicker = new DatePickerDialog(this, R.style.dialog_style_bottom,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Turns the picker's 0-based month back to 1-based, without zero
                            // padding; for example, 5 July 2000 is stored as "2000-7-5", the form
                            // parseBirthDate reads back.
                            user.setBirth_date(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            birthdayText.setText(user.getBirth_date());
                            updateUserInfo();
                        }
                    }, birthParams[0], birthParams[1] - 1, birthParams[2]);
            // Set only when the picker is created; the latest selectable day is 2005-12-31.
            try {
                birthdayPicker.getDatePicker().setMaxDate(new SimpleDateFormat("yyyy-MM-dd").parse("2005-12-31").getTime());
            } catch (ParseException e) {
                Logger.e("biwei", e.toString());
            }
        } else {
            // When the picker is reused, only its shown date is moved to the user's current birth
            // date.
            birthdayPicker.updateDate(birthParams[0], birthParams[1] - 1, birthParams[2]);
        }
        birthdayPicker.show();
    }

    /**
     * Expects at least three '-'-separated integers; any extra parts are ignored. Fewer parts
     * throw ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     * For example, "1988-03-09" gives {1988, 3, 9}.
     */
    private int[] parseBirthDate(String date) {
        String[] splits = date.split("-");
        int[] result = new int[3];
        for (int i = 0; i < 3; i++) {
            result[i] = Integer.valueOf(splits[i]);
        }
        return result;
    }

    /**
     * Sends the attribute id under "attribute_value" along with the whole user, and expects an
     * updated "user" extra in the reply.
     */
    private void startAttributeEdit(int requestCode) {
        Intent intent = new Intent(this, PersonalEditAttributeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("attribute_value", requestCode);
        intent.putExtras(bundle);
        intent.putExtra("user", (Parcelable) user);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Request code 27 has its own branch in onActivityResult, which reads back a "tags" list.
     */
    private void startTagEdit() {
        Intent intent = new Intent(this, TagEditActivity.class);
        intent.putExtra("tags", tags);
        startActivityForResult(intent, 27);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The gallery branch does not check resultCode; only a null intent, as on cancel, stops
        // it.
        if (requestCode == REQUEST_PICK_IMAGE) {//相册
            if (intent == null) {
                return;
            }

            Uri filePath = intent.getData();
            cropImage(filePath);

        } else if (requestCode == REQUEST_CAMERA) {
            // A cancelled capture returns here before any temp file is read.
            if (resultCode != RESULT_OK) {
                return;
            }
            // TEMP_IMAGE_URI is a public non-final static. When it is null, the thumbnail bitmap
            // in the "data" extra is saved as head.png and cropped instead.
            if (TEMP_IMAGE_URI == null) {
                Bundle bundle = intent.getExtras();
                // 没有输出文件时取返回的缩略图
                if (bundle == null) {
                    return;
                }
                Bitmap smallPic = (Bitmap) bundle.get("data");
                portraitPath = saveBitmap(smallPic, "head.png");
                cropImage(Uri.parse(portraitPath));
            } else {
                cropImage(TEMP_IMAGE_URI);
            }
        } else if (requestCode == REQUEST_CROP) {//剪裁
            if (intent == null) {
                return;
            }
            if (intent != null) {
                selectedBitmap = intent.getParcelableExtra("data");
                if (selectedBitmap == null) {
                    return;
                }
                if (pickTarget == REQUEST_PORTRAIT) {
                    // Overwrites PHOTO_DIR/head.png on each pick and uploads it. The callback
                    // shows the uploaded URL, stores it as the poster and pushes the full profile.
                    portraitPath = saveBitmap(selectedBitmap, "head.png");
                    ImageUtil.fetchAuthAndUpload(this, portraitPath, new ImageUtil.UploadCallback() {
                        @Override
                        public void run() {
                            super.run();
                            portraitView.setImageURI(Uri.parse(uploadInfo.url));
                            user.setPoster(uploadInfo.url);
                            updateUserInfo();
                        }
                    }, null, false);
                } else if (pickTarget == REQUEST_COVER) {
                    // Same flow for the cover, using bg_image.png and the cover field.
                    coverPath = saveBitmap(selectedBitmap, "bg_image.png");
                    ImageUtil.fetchAuthAndUpload(this, coverPath, new ImageUtil.UploadCallback() {
                        @Override
                        public void run() {
                            super.run();
                            coverView.setImageURI(Uri.parse(uploadInfo.url));
                            user.setCover(uploadInfo.url);
                            updateUserInfo();
                        }
                    }, null, false);
                    Logger.e("biwei", "mSelectHeadPath is " + coverPath);
                }
            }
        } else if (requestCode == 27) {
            if (intent == null) {
                return;
            }
            // Tags are replaced only when the reply carries the extra; an empty list shows the
            // not-set string instead of "0个".
            if (intent.getStringArrayListExtra("tags") != null) {
                tags = intent.getStringArrayListExtra("tags");
                if (tags.size() != 0) {
                    labelText.setText(String.valueOf(tags.size()) + "个");
                } else {
                    labelText.setText(R.string.str_not_set_price);
                }
            }
        } else if (requestCode == REQUEST_RECORD) {
            // A recording counts only with a non-empty URL; it is uploaded right away, and the
            // play button is shown.
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("recordurl"))) {
                recordUrl = intent.getStringExtra("recordurl");
                recordDuration = intent.getIntExtra("extra_url_duration",0);
                if (!TextUtils.isEmpty(recordUrl)) {
                    uploadRecord(recordUrl);
                }
                playRecordButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other request code is treated as an attribute edit and needs a returned "user".
            // The whole user is replaced, and only the row matching the code is refreshed.
            if (intent == null || intent.getParcelableExtra("user") == null) {
                return;
            }
            user = intent.getParcelableExtra("user");
            switch (requestCode) {
                case 16:
                    nicknameText.setText(user.getNickname());
                    break;
                case 17:
                    genderText.setText(user.isMan() ? R.string.sex_man : R.string.sex_woman);
                    break;
                case 18:
                    areaText.setText(user.getCity());
                    break;
                case 19:
                    descText.setText(user.getDesc());
                    break;
                case 26:
                    occupationText.setText(user.getOccupation());
                    break;
                case 25:
                    emotionalText.setText(user.getEmotional());
                    break;
                case 24:
                    bloodTypeText.setText(user.getBlood_type());
                    break;
            }
        }
        // Reached by every branch that does not return early, so the caller always holds the
        // latest user and tags. The result code is RESULT_CANCELED, with the data attached.
        setResult(RESULT_CANCELED, new Intent().putExtra("user", (Parcelable) user).putExtra("tags", tags));
    }


    private void uploadRecord(String listentUrl){
        // The timestamp is in seconds, shifted by the application's server offset, and
        // RequestSigner signs the request with it.
        String time = String.valueOf(System.currentTimeMillis() / 1000
                + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<String, String>();
        String guid = AppUtil.getGuid();
        params.put(ParamKeys.GUID, guid);
        params.put(ParamKeys.LISTEN_URL,listentUrl);
        params.put(ParamKeys.URL_DURATION,String.valueOf(recordDuration));
        String originalUrl = UrlConfig.AUDIO_LISTEN_URL;
        String remoteUrl = RequestSigner.sign(originalUrl, params, time);
        // onRequestSuccess has no case for REQUEST_UPLOAD_RECORD, so the reply changes no state
        // here.
        requestBuilder().url(remoteUrl)
                .requestKey(REQUEST_UPLOAD_RECORD)
                .build().execute();
    }

    private void requestHomePage() {
        String time = String.valueOf(System.currentTimeMillis() / 1000
                + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<String, String>();

        // The home page fetched is the logged-in user's, taken from the application, not from the
        // user passed in the intent.
        params.put("home_id", HeydoApplication.instance.getUserInfo().getUser().get_uid());
        params.put(ParamKeys.GUID, AppUtil.getGuid());
        params.put("need_follow", "1");
        String originalUrl = UrlConfig.HOMEPAGE_URL;
        String remoteUrl = RequestSigner.sign(originalUrl, params, time);
        requestBuilder().url(remoteUrl)
                .requestKey(REQUEST_HOME_PAGE)
                .build().execute();
    }


    /**
     * When playback ends, stops the player and restores the play icon, so the next tap plays
     * again.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            AudioPlayer.stopPlaying();
            isPlaying = false;
            playRecordButton.setImageResource(R.drawable.guadan_bofang);
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            isPlaying = false;
            playRecordButton.setImageResource(R.drawable.guadan_bofang);
            // Under MediaPlayer's contract, returning false means the error is not handled here,
            // so a completion listener set on the same player is also called.
            return false;
        }
    };


    /**
     * 剪裁照片
     */
    public void cropImage(Uri uri) {
        // Sends the system crop action at a 1:1 aspect with 280×280 output. The reply goes to the
        // REQUEST_CROP branch, which reads pickTarget.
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
        startActivityForResult(intent, REQUEST_CROP);
    }

    public String saveBitmap(Bitmap saveBitmap, String saveName) {
        // A null bitmap writes nothing and returns an empty path.
        if (saveBitmap == null) {
            return "";
        }
        File dir = new File(PHOTO_DIR);
        if (!dir.exists()) {
            // mkdir creates only the last directory level, under the external storage root.
            dir.mkdir();
        }
        File file = new File(PHOTO_DIR + saveName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Written as PNG, which is lossless, so the quality value of 100 has no effect on the
            // output.
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the built path, for example PHOTO_DIR + "head.png", once the stream is closed.
        return PHOTO_DIR + saveName;
    }


    /**
     * Sends every profile field, not only the changed one, so the server receives the current
     * state of user.
     */
    private void updateUserInfo() {
        String time = String.valueOf(System.currentTimeMillis() / 1000
                + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(ParamKeys.NICKNAME_PARAM, user.getNickname());
        // Gender is sent as "1" when isMan() is true and "2" otherwise.
        params.put(ParamKeys.GENDER, user.isMan() ? "1" : "2");
        params.put(ParamKeys.AREA, user.getCity());
        params.put(ParamKeys.DESC, user.getDesc());
        // The logo parameter is taken from the poster, which the portrait upload sets.
        params.put(ParamKeys.LOGO, user.getPoster());
        params.put(ParamKeys.BLOOD_TYPE, user.getBlood_type());
        params.put(ParamKeys.BIRTH_DATE, user.getBirth_date());
        params.put(ParamKeys.OCCUPATION, user.getOccupation());
        params.put(ParamKeys.EMOTIONAL, user.getEmotional());
        params.put(ParamKeys.GUID, AppUtil.getGuid());
        params.put(ParamKeys.COVER,user.getCover());
        String originalUrl = UrlConfig.USER_EDIT_URL;
        String remoteUrl = RequestSigner.sign(originalUrl, params, time);
        requestBuilder().url(remoteUrl)
                .requestKey(REQUEST_UPDATE_USER)
                .build().execute();
    }

    @Override
    public void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);
        // A successful profile save refreshes the result for the caller. A home page reply
        // supplies the fallback playback URL.
        switch (requestCode) {
            case REQUEST_UPDATE_USER:
                setResult(RESULT_CANCELED, new Intent().putExtra("user", (Parcelable) user).putExtra("tags", tags));
                break;
            case REQUEST_HOME_PAGE:
                homePage = JsonDao.parseHomePage(result);
                listenUrl = homePage.user.getListen_url();
                break;
        }
    }
}
