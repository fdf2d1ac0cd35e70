/*
 * Lets the user edit one profile attribute of the UserEntity passed in the launching Intent, with
 * the attribute picked by the integer extra "attribute_value". onInitialized shows one of three
 * panels: a text field for nickname, area, description or occupation, an option list for sex,
 * blood type or emotional state, or a portrait panel that picks or captures an image, hands it to
 * PortraitSelectDialog for cropping and uploads the crop once a server-issued signature has
 * arrived. The title-bar right text calls save, which compares the active panel with its starting
 * value, applies the new value to a clone of the user and sends all profile fields in one signed
 * request. Server replies come back through onRequestSuccess and onRequestError, matched by
 * request key, and finish returns editedUser in the result Intent.
 */
package com.jt.liaop.personal.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolio.adapter.BaseListAdapter;
import com.velnolio.adapter.ViewHolder;
import com.velnolio.log.Logger;
import com.velnolio.util.NetworkUtil;
import com.velnolio.requestdata.FProtocol;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.ui.view.PortraitSelectDialog;
import com.jt.liaop.util.RequestSigner;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PersonalEditAttributeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Keys given to requestBuilder().requestKey and matched in onRequestSuccess and onRequestError
     * to tell the network calls apart.
     */
    private static final int REQUEST_UPDATE_USER = 32;
    private static final int REQUEST_GET_USER = 33;
    private static final String TAG = PersonalEditAttributeActivity.class.getSimpleName();
    private static final int REQUEST_UPLOAD_SIGN = 34;

    /**
     * Stays 0 when the Intent has no extras and becomes -1 when the key is absent; neither value
     * matches a case, so the title is empty and no panel is set up.
     */
    private int attributeType;
    /**
     * Equals the literal 16 used for the nickname case in the other switches, so showTextEdit's
     * constant case and their literal cases agree.
     */
    private static final int ATTRIBUTE_NICKNAME = 16;
    private static final int ATTRIBUTE_DESC = 32;

    private RelativeLayout editLayout;
    private LinearLayout portraitLayout;
    private RelativeLayout listLayout;
    private ListView optionListView;
    private EditText nicknameEdit;
    private LinearLayout cleanButton;
    private SimpleDraweeView portraitView;

    /**
     * Text shown when the text panel opened; isChanged compares the field's content against it.
     */
    private String originalText;
    /**
     * Starts as the user's current poster and is replaced by the uploaded URL on success; save
     * writes it to logo, poster and big logo.
     */
    private String posterUrl;
    private PortraitSelectDialog imageHelper;
    /**
     * Path of the last saved head image; deleteTempFile removes it after a successful update.
     */
    private String headPath;
    private View rootLayout;

    private Bitmap selectedHeadBitmap;

    private UserEntity user;
    /**
     * Current and starting positions in options; indexOf gives -1 when the stored value is not in
     * the list, and both isChanged and save handle -1.
     */
    private int selectedIndex;
    private int originalIndex;
    /**
     * Null until save gets past isChanged; finish puts it in the result either way, so the caller
     * may receive null when nothing was saved.
     */
    private UserEntity editedUser;
    private boolean initialized = false;
    /**
     * Option labels for the active list panel; save maps selectedIndex back through this list.
     */
    List<String> options;
    /**
     * Set on the main thread after a successful upload; it alone decides whether the portrait
     * panel counts as changed.
     */
    private boolean uploadSucceeded = false;
    /**
     * Parsed from the REQUEST_UPLOAD_SIGN reply; uploadImage does nothing while it is empty, so an
     * image cropped before the reply arrives is not uploaded.
     */
    private String uploadAuth = null;

    @Override
    protected int getLayoutId() {
        return R.layout.personal_edit_attribute_activity;
    }

    /**
     * Maps attributeType to a title resource; types 20 to 22 share the portrait title and any
     * other unknown type yields an empty string.
     */
    @Override
    protected String getTitleText() {
        String titleString = "";

        switch (attributeType) {
            case 20:
            case 21:
            case 22:
                titleString = getString(R.string.personal_attribute_portrait);
                break;

            case 16:
                titleString = getString(R.string.personal_attribute_nickname);
                break;

            case 17:
                titleString = getString(R.string.personal_attribute_sex);
                break;

            case 18:
                titleString = getString(R.string.personal_attribute_area);
                break;

            case 19:
                titleString = getString(R.string.personal_attribute_desc);
                break;

            case 23:
                titleString = getString(R.string.personal_attribute_constellation);
                break;

            case 24:
                titleString = getString(R.string.personal_attribute_bloodtype);
                break;

            case 25:
                titleString = getString(R.string.personal_attribute_emotional);
                break;

            case 26:
                titleString = getString(R.string.personal_attribute_occupation);
                break;

            case 27:
                titleString = getString(R.string.personal_attribute_label);
                break;
        }

        return titleString;
    }

    /**
     * Looks up the three panels and their controls by id; the clean button and portrait view send
     * their clicks to onClick below.
     */
    @Override
    protected void bindRootView(View rootview) {
        rootLayout = findViewById(R.id.personal_attribute_root_layout);
        editLayout = (RelativeLayout)findViewById(R.id.personal_attribute_edit_layout);
        portraitLayout = (LinearLayout)findViewById(R.id.personal_attribute_portrait_layout);
        listLayout = (RelativeLayout)findViewById(R.id.personal_attribute_list_layout);
        optionListView = (ListView) findViewById(R.id.list);

        nicknameEdit = (EditText)findViewById(R.id.personal_edit_attribute_nickname);
        cleanButton = (LinearLayout) findViewById(R.id.personal_edit_attribute_clean);
        portraitView = (SimpleDraweeView)findViewById(R.id.person_attribute_portrait);

        cleanButton.setOnClickListener(this);
        portraitView.setOnClickListener(this);
    }

    /**
     * Reads the attribute type and user from the Intent and builds the panel at once through
     * onInitialized; the user extra must be present because every panel reads from it.
     */
    @Override
    protected void initViews() {

        if (getIntent() != null && getIntent().getExtras() != null) {
            attributeType = getIntent().getExtras().getInt("attribute_value", -1);
        }

        user = getIntent().getParcelableExtra("user");
        onInitialized();
    }

    /**
     * Cancels any started photo upload by its task id and then closes the manager; both exist only
     * after the portrait panel was set up, hence the null checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (uploadManager != null) {
            if (photoUploadTask != null) {
                uploadManager.cancel(photoUploadTask.getTaskId());
            }

            uploadManager.close();
        }
    }


    /**
     * Type 22 opens the gallery picker with request 3 and type 21 the camera with request 4,
     * writing its output to PortraitSelectDialog.tempImageUri; type 20 launches neither. Every
     * portrait type then shows the current poster, wires save, creates the crop helper, asks for
     * an upload signature and builds the upload manager.
     */
    private void setupPortraitPanel() {
        if (attributeType == 22) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 3);
        } else if (attributeType == 21) {
            // Capture starts only when external storage is mounted; otherwise a toast is shown and
            // the panel just shows the current portrait.
            boolean hasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (hasSDCard) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        PortraitSelectDialog.tempImageUri);
                startActivityForResult(intent, 4);
            } else {
                ToastUtil.showShortToast(this,"请确认已经插入SD卡");
            }
        }

        // posterUrl keeps the existing URL until an upload replaces it.
        String iconUrl = user.getPoster();
        posterUrl = user.getPoster();
        if (!TextUtils.isEmpty(iconUrl)) {
            portraitView.setImageURI(Uri.parse(iconUrl));
        }

        getRightText().setText(R.string.str_save);
        getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // onActivityResult needs this helper for cropping; the picker and camera results are
        // delivered after this method returns, so it exists by then.
        imageHelper = new PortraitSelectDialog(this);

        // text is the device time in whole seconds and serves as file_id; signStr adds the server
        // time offset so the signed timestamp follows the server clock. For a device at 1000 s
        // with an offset of 5, file_id is "1000" and the signature uses "1005".
        String text =  System.currentTimeMillis() / 1000L + "";
        String signStr = String.valueOf(System.currentTimeMillis()/1000L+ HeydoApplication.instance.getServerTimeOffset());

        // Request the signature needed to authorize the photo upload
        HashMap<String,String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        params.put("type","upload");
        params.put("file_id",text);
        // The GET signature covers guid, type and file_id; String.format then fills the URL with
        // file_id, guid, timestamp and signature in that order.
        String sign = RequestSigner.sign("GET", Const2.UrlConfig.IMAGE_SIGN_URL,params,signStr);
        requestBuilder().url(String.format(Const2.UrlConfig.IMAGE_SIGN_URL,text,AppUtil.getGuid(),signStr,sign)).requestKey(REQUEST_UPLOAD_SIGN).build().execute();

        // uploadImage uses this manager, and it only runs after a crop result, which comes after
        // this method has finished.
        uploadManager = new UploadManager(this, "YOUR_QCLOUD_APP_ID",
                Const.FileType.Photo, "qcloudphoto");
    }

    /**
     * Null unless the portrait panel was set up, which is why onDestroy checks it.
     */
    UploadManager uploadManager = null;

    /**
     * A finished update removes the temp head image and closes the screen; a fetched user replaces
     * the current one only if it reports success, and the panel is rebuilt in both cases; the sign
     * reply is kept for uploads.
     */
    @Override
    public void onRequestSuccess(int id, String protocolJson) {
        switch (id) {
            case REQUEST_UPDATE_USER:
                deleteTempFile();
                finish();
                break;
            case REQUEST_GET_USER:
                hideLoading();
                UserEntity newUser = JsonDao.parseUser(protocolJson);
                if (newUser.isSucc()) {
                    user = newUser;
                }

                onInitialized();
                break;
            case REQUEST_UPLOAD_SIGN:
                uploadAuth = JsonDao.parseUploadSign(protocolJson);
                break;
        }
    }

    /**
     * A failed update shows a toast and closes, returning whatever editedUser holds; a failed user
     * fetch still rebuilds the panel from the existing user. A failed sign request leaves
     * uploadAuth null, so later uploads are skipped.
     */
    @Override
    public void onRequestError(int id, FProtocol.NetDataProtocol.ResponseStatus error, String message) {
        switch (id) {
            case REQUEST_UPDATE_USER:
                ToastUtil.showShortToast(this,R.string.update_uer_info_fail);
                finish();
                break;
            case REQUEST_GET_USER:
                hideLoading();
                onInitialized();
                break;
        }
    }

    @Override
    protected void onInitialized() {
        switch (attributeType) {
            case 16:
                showOnly(editLayout);
                showTextEdit(user.getNickname(), 16);
                break;

            case 17:
                showOnly(listLayout);
                // The localized man or woman string is looked up among showOptionEdit's fixed
                // labels; if the resource text differs from those labels, indexOf gives -1 and no
                // row is preselected.
                showOptionEdit(user.isMan() ? getString(R.string.sex_man) : getString(R.string.sex_woman),
                        17);
                break;

            case 18:
                showOnly(editLayout);
                showTextEdit(user.getCity(), 18);
                break;

            case 19:
                showOnly(editLayout);
                showTextEdit(user.getDesc(), 19);
                break;

            case 24:
                showOnly(listLayout);
                showOptionEdit(user.getBlood_type(), 24);
                break;

            case 25:
                showOnly(listLayout);
                showOptionEdit(user.getEmotional(), 25);
                break;

            case 26:
                showOnly(editLayout);
                showTextEdit(user.getOccupation(), 26);
                break;

            case 21:
            case 22:
            case 20:
                showOnly(portraitLayout);
                setupPortraitPanel();
                break;

            case 23:
                break;

            case 27:
                break;

        }
    }

    /**
     * 只显示对应的一个View
     * @param view 要显示的View对象
     */
    private void showOnly(View view) {
        // Hiding all three first leaves only the requested panel visible; isChanged relies on this
        // visibility to know which panel is active.
        editLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        portraitLayout.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 显示文本编辑框
     * @param text 文本内容
     * @param attributeValue 标识
     */
    private void showTextEdit(String text, int attributeValue) {
        // Wires save, limits the field by attribute (16 characters for nickname, 10 for area, 32
        // for description, no filter set here for occupation), fills it with text and opens the
        // keyboard.
        TextView rightText = getRightText();
        rightText.setText(R.string.str_save);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        switch (attributeValue) {
            case ATTRIBUTE_NICKNAME:
                nicknameEdit.setFilters(new InputFilter[] {new InputFilter.
                        LengthFilter(16)});
                break;

            case 18:
                nicknameEdit.setFilters(new InputFilter[] {new InputFilter.
                        LengthFilter(10)});
                break;

            case 19:
                nicknameEdit.setFilters(new InputFilter[] {new InputFilter.
                        LengthFilter(32)});
                break;
        }

        // Remembered before the field changes so isChanged can tell whether the user edited it.
        originalText = text;

        if (nicknameEdit != null) {
            nicknameEdit.setText(text);

            // Existing text puts the cursor at its end; empty text hides the clean button because
            // there is nothing to clear.
            if (!TextUtils.isEmpty(text)) {
                nicknameEdit.setSelection(text.length());
            } else {
                setCleanVisible(false);
            }

            nicknameEdit.setFocusable(true);
            nicknameEdit.setFocusableInTouchMode(true);
            nicknameEdit.requestFocus();
            // The keyboard is requested 200 ms later on a Timer thread, after focus has been
            // requested above.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    AppUtil.showKeyboard(PersonalEditAttributeActivity.this,nicknameEdit);
                }
            }, 200);

            // Keeps the clean button visible exactly when the field is non-empty.
            nicknameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    setCleanVisible(s.length() > 0);
                }
            });
        }
    }

    /**
     * Renders each option label with a selection marker shown only on selectedPosition, where -1
     * marks none; setSelected redraws the list so the marker moves.
     */
    static class EditOptionAdapter extends BaseListAdapter<String> {
        private int selectedPosition = -1;

        public EditOptionAdapter(Context context, List<String> items) {
            super(context, items);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.edit_option_item;
        }

        @Override
        protected void fillViewData(View convertView, int position) {
            View selectionView = ViewHolder.findView(convertView, R.id.option_edit_selection);
            TextView optionText = (TextView) ViewHolder.findView(convertView, R.id.option_edit_text);
            // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
            // stay aligned.
            selectionView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
            optionText.setText(getItem(position));
        }

        public void setSelected(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Picks a fixed label list for the attribute, preselects the entry equal to text and tracks
     * taps in selectedIndex. For blood type "B", indexOf gives 2, so selectedIndex and
     * originalIndex both start at 2 and isChanged reports no change until another row is tapped.
     */
    private void showOptionEdit(String text, int attributeValue) {
        TextView rightText = getRightText();
        rightText.setText(R.string.str_save);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        switch (attributeValue) {
            case 17:
                options = Arrays.asList("男", "女");
                EditOptionAdapter sexEditAdapter = new EditOptionAdapter(this, options);
                // A value not in the list, including null, gives -1, so no row is marked and
                // originalIndex is -1.
                originalIndex = selectedIndex = options.indexOf(text);
                sexEditAdapter.setSelected(selectedIndex);
                optionListView.setAdapter(sexEditAdapter);
                break;

            case 24:
                options = Arrays.asList("未知", "A", "B", "AB", "O");
                EditOptionAdapter adapter = new EditOptionAdapter(this, options);
                originalIndex = selectedIndex = options.indexOf(text);
                adapter.setSelected(selectedIndex);
                optionListView.setAdapter(adapter);
                break;

            case 25:
                options = Arrays.asList("保密", "单身", "恋爱中", "已婚");
                EditOptionAdapter eAdapter = new EditOptionAdapter(this, options);
                originalIndex = selectedIndex = options.indexOf(text);
                eAdapter.setSelected(selectedIndex);
                optionListView.setAdapter(eAdapter);
                break;
        }

        // The listener reads the adapter back from the list view, so it works for whichever option
        // set was installed above.
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EditOptionAdapter adapter = (EditOptionAdapter)optionListView.getAdapter();
                adapter.setSelected(position);
                selectedIndex = position;
            }
        });
    }

    /**
     * Hides the clean button directly as well as through the TextWatcher's reaction to the emptied
     * text.
     */
    private void clearText() {
        if (nicknameEdit != null) {
            nicknameEdit.setText("");
            cleanButton.setVisibility(View.GONE);
        }
    }

    private void setCleanVisible(boolean show) {
        if (cleanButton != null) {
            cleanButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops when offline, closes without a request when isChanged finds nothing new, and otherwise
     * applies the edited attribute to a clone of user and sends every profile field. An invalid
     * nickname or description returns early with a toast, keeping the screen open.
     */
    private void save() {
        if (!checkNetwork()) {
            return;
        }

        boolean needSave = isChanged();
        Logger.e("profile_edit", "is change " + isChanged());
        if (!needSave) {
            finish();
            return;
        }

        // Edits go to a clone, so user still holds the values shown before the edit whatever the
        // update's outcome.
        editedUser = (UserEntity)user.clone();

        if (user.get_uid().equals("-1")) {
        }

        switch (attributeType) {
            case 16:
                if (checkNickname()) {
                    editedUser.setNickname(nicknameEdit.getText().toString());
                } else {
                    return;
                }
                break;

            case 17:
                if (selectedIndex != -1) {
                    // Row 0 is the first label, so index 0 means man and 1 woman; -1 leaves the
                    // cloned sex unchanged.
                    editedUser.setSexIsMan(selectedIndex == 0);
                }
                break;

            case 18:
                // An empty area, description or occupation is sent as a single space rather than
                // an empty string.
                if (TextUtils.isEmpty(nicknameEdit.getText().toString())){
                    editedUser.setCity(" ");
                }else{
                    editedUser.setCity(nicknameEdit.getText().toString());
                }
                break;

            case 19:
                if (checkDesc()) {
                    if (TextUtils.isEmpty(nicknameEdit.getText().toString())){
                        editedUser.setDesc(" ");
                    }else{
                        editedUser.setDesc(nicknameEdit.getText().toString());
                    }
                } else {
                    return;
                }
                break;

            case 21:
            case 22:
            case 20:
                // The one uploaded URL is stored as logo, poster and big logo alike.
                editedUser.setLogo(posterUrl);
                editedUser.setPoster(posterUrl);
                editedUser.setLogo_big(posterUrl);
                break;

            case 24:
                // -1, meaning no row chosen, is saved as an empty string.
                editedUser.setBlood_type(selectedIndex == -1 ? "" : options.get(selectedIndex));
                break;

            case 25:
                editedUser.setEmotional(selectedIndex == -1 ? "" : options.get(selectedIndex));
                break;

            case 26:
                if (TextUtils.isEmpty(nicknameEdit.getText().toString())){
                    editedUser.setOccupation(" ");
                }else{
                    editedUser.setOccupation(nicknameEdit.getText().toString());
                }
                break;

        }

        // Same timestamp scheme as the upload signature: device seconds plus the server offset.
        String signStr = String.valueOf(System.currentTimeMillis()/1000L+HeydoApplication.instance.getServerTimeOffset());

        HashMap<String,String> params = new HashMap<>();
        // All fields of the clone are sent, not just the edited one; gender is encoded as "1" for
        // man and "2" otherwise.
        params.put(Const2.ParamKeys.NICKNAME_PARAM,editedUser.getNickname());
        params.put(Const2.ParamKeys.GENDER,editedUser.isMan()?"1":"2");
        params.put(Const2.ParamKeys.AREA,editedUser.getCity());
        params.put(Const2.ParamKeys.DESC,editedUser.getDesc());
        params.put(Const2.ParamKeys.LOGO,editedUser.getPoster());
        params.put(Const2.ParamKeys.BLOOD_TYPE,editedUser.getBlood_type());
        params.put(Const2.ParamKeys.BIRTH_DATE,editedUser.getBirth_date());
        params.put(Const2.ParamKeys.OCCUPATION,editedUser.getOccupation());
        params.put(Const2.ParamKeys.EMOTIONAL,editedUser.getEmotional());
        params.put(Const2.ParamKeys.GUID,AppUtil.getGuid());
        // This sign overload returns the complete request URL, which is passed straight to the
        // builder.
        String sign = RequestSigner.sign(Const2.UrlConfig.USER_EDIT_URL,params,signStr);
        requestBuilder().url(sign).requestKey(REQUEST_UPDATE_USER).build().execute();
    }

    /**
     * Returns whether a network is available and shows a toast when none is.
     */
    private boolean checkNetwork() {
        boolean isConnected = NetworkUtil.isNetworkAvailable(this);
        if (!isConnected) {
            ToastUtil.showShortToast(this,R.string.str_no_network);
        }

        return isConnected;
    }

    /**
     * Accepts text that is non-blank after trimming and at most 16 characters, matching the
     * nickname filter; "  " trims to empty and is rejected. A missing field gives false.
     */
    private boolean checkNickname() {
        final boolean[] result = {false};

        if (nicknameEdit != null){
            String text = nicknameEdit.getText().toString();
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())){
                ToastUtil.showShortToast(this,R.string.personal_nickname_empty);
            }else if (text.length() > 16) {
                ToastUtil.showShortToast(this,getString(R.string.personal_nickname_too_long,
                        16));
            } else {
                result[0] = true;
            }
        }

        return result[0];
    }

    /**
     * Empty text passes; only more than 32 characters is rejected, matching the description
     * filter.
     */
    private boolean checkDesc() {
        final boolean[] result = {false};

        if (nicknameEdit != null){
            String text = nicknameEdit.getText().toString();
            if (text.length() > 32) {
                ToastUtil.showShortToast(this,getString(R.string.personal_desc_too_long, 32));
            } else {
                result[0] = true;
            }
        }

        return result[0];
    }
    /**
     * Decides by the visible panel: the portrait counts as changed only after a successful upload,
     * the list when selectedIndex differs from originalIndex, the text field when its content
     * differs from originalText. With originalText null and field "" nothing changed; with "Tom"
     * and "" it did.
     */
    private boolean isChanged() {
        boolean result = false;

        if (user != null) {
            boolean textChanged = false;

            // Checks the field's own visibility, not editLayout's, so textChanged may be computed
            // while another panel is shown; the branches below decide whether it is used.
            if (nicknameEdit != null && nicknameEdit.getVisibility() == View.VISIBLE) {
                String newText = nicknameEdit.getText().toString();
                if ((!TextUtils.isEmpty(originalText) && !originalText.equals(newText))
                        || (TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(newText))) {
                    textChanged = true;
                }
            }

            // The portrait layout takes precedence over the option list, which takes precedence over the text
            if (portraitLayout != null && portraitLayout.getVisibility() == View.VISIBLE) {
                result = uploadSucceeded;
            } else if (listLayout != null && listLayout.getVisibility() == View.VISIBLE) {
                result = selectedIndex != originalIndex;
            } else {
                result = textChanged;
            }
        }

        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_attribute_portrait:
                onPortraitClick();
                break;

            case R.id.personal_edit_attribute_clean:
                clearText();
                break;
        }
    }

    private void onPortraitClick() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("profile_edit", "onActivityResult requestCode = " + requestCode
                + "; resultCode = " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (data != null) {
                Uri uri = data.getData();
                imageHelper.cropImage(uri);
            }
        } else if (requestCode == 4) {
            // With no output Uri the camera's thumbnail from the extras is saved and cropped;
            // otherwise the image at tempImageUri is cropped.
            if (PortraitSelectDialog.tempImageUri == null) {
                // data is null when the capture is cancelled, so it is checked first.
                Bundle bundle = data != null ? data.getExtras() : null;
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    headPath = imageHelper.saveHeadImage(bitmap);
                    imageHelper.cropImage(Uri.parse(headPath));
                }
            } else {
                imageHelper.cropImage(PortraitSelectDialog.tempImageUri);
            }
        } else if (requestCode == 5) {
            if (data != null) {
                if (data != null) {
                    selectedHeadBitmap = (Bitmap) data.getParcelableExtra("data");
                    if (selectedHeadBitmap != null) {
                        headPath = imageHelper.saveHeadImage(selectedHeadBitmap);

                        // The saved path is displayed with a file scheme prepended, while the
                        // upload below takes the path itself.
                        portraitView.setImageURI(Uri.parse("file://" + headPath));

                        Logger.e("profile_edit", "mSelectHeadPath is " + headPath);
                        uploadHead(headPath);
                    }
                }
            }
        }
    }

    /**
     * Removes the saved head image after a successful update; the result of delete is ignored.
     */
    private void deleteTempFile() {
        if (!TextUtils.isEmpty(headPath)) {
            File file = new File(headPath);
            file.delete();
        }
    }

    private void log(String message) {
        Logger.debug("upload---", message);
    }

    /**
     * An empty path shows a toast instead of starting an upload.
     */
    private void uploadHead(String path) {

        log("uploadHead mFilePath= " + path);


        if (TextUtils.isEmpty(path)) {
            ToastUtil.showShortToast(this,"请先选择文件");
        } else {
            uploadImage(path);
        }
    }

    /**
     * Upload callbacks post through this main-looper handler so view and field updates run on the
     * main thread whatever thread the listener is called on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    PhotoUploadTask photoUploadTask = null;
    /**
     * Needs uploadAuth and uploadManager from setupPortraitPanel; without a signature it does
     * nothing. Success sets posterUrl and uploadSucceeded, which isChanged and save rely on;
     * failure restores the old poster and leaves save's state unchanged.
     */
    private void uploadImage(String filePath) {

        if (!TextUtils.isEmpty(uploadAuth)) {

            log("upLoadImg mFilePath " + filePath);


            // The loading dialog stays up until the success or failure callback hides it.
            showLoadingDialog(true);
            photoUploadTask = new PhotoUploadTask(filePath,
                    new IUploadTaskListener() {

                        @Override
                        public void onUploadSucceed(final FileInfo result) {

                            log("upload succeed: " + result.url);

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    uploadSucceeded = true;
                                    posterUrl = result.url;
                                    hideLoading();

                                    if (result.url != null) {
                                        portraitView.setImageURI(Uri.parse(result.url));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onUploadStateChange(ITask.TaskState state) {
                        }

                        @Override
                        public void onUploadProgress(long totalSize, long sendSize) {

                        }

                        @Override
                        public void onUploadFailed(final int errorCode, final String errorMsg) {

                            Logger.e("profile_edit", "errorcode is " + errorCode);
                            Logger.e("profile_edit", "error message is " + errorMsg);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();

                                    ToastUtil.showShortToast(PersonalEditAttributeActivity.this,"上传结果:失败!");

                                    if (user.getPoster() != null) {
                                        portraitView.setImageURI(Uri.parse(user.getPoster()));
                                    }
                                }
                            });
                        }
                    });

            // Bucket and auth are set on the task before it is queued with the manager.
            photoUploadTask.setBucket("your-bucket");
            photoUploadTask.setAuth(uploadAuth);
            uploadManager.upload(photoUploadTask);
        }
    }

    /**
     * Returns editedUser under "user" with RESULT_CANCELED on each finish call; editedUser is null
     * unless save reached the cloning step.
     */
    @Override
    public void finish() {
        Intent intent = new Intent().putExtra("user", (Parcelable) editedUser);
        setResult(RESULT_CANCELED, intent);
        super.finish();
    }
}
