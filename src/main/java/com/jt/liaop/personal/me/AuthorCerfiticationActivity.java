/*
 * Screen for applying to become a video host by taking a head photo and submitting it for review.
 * Tapping the photo launches the camera, which writes to a fixed temp file. The result goes to the
 * system crop action for a 280-pixel square, and the cropped bitmap is saved locally and uploaded.
 * The upload callback stores the remote URL in avatarUri and shows it. Submit is refused until
 * avatarUri is set; it then sends a doubly signed request carrying the user id, device guid and
 * that URL, and a success status closes the screen.
 */
package com.jt.liaop.personal.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.util.ImageUtil;
import com.jt.liaop.util.RequestSigner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorCerfiticationActivity extends BaseActivity {

    @BindView(R.id.img_back_btn)
    ImageView imgBackBtn;
    @BindView(R.id.center_text)
    TextView centerText;
    @BindView(R.id.iv_author_head_pic)
    SimpleDraweeView ivAuthorHeadpic;
    @BindView(R.id.tv_author_long_press)
    TextView tvAuthorLongPress;
    @BindView(R.id.tv_author_protocol)
    TextView tvAuthorProtocol;
    @BindView(R.id.bt_author_commit)
    Button btAuthorCommit;
    private UserInfo userInfo;
    /**
     * Network request key for the submission, matched in onRequestSuccess; it is separate from the
     * activity-result codes REQUEST_CAPTURE and REQUEST_CROP.
     */
    private static final int REQUEST_COMMIT = 0x02;
    private String imagePath;
    private Bitmap avatarBitmap;
    private static final int REQUEST_CROP = 3;// 结果
    /**
     * Set only by the upload callback, so it stays null until a photo has been cropped and
     * uploaded; submitAuthor checks it before sending.
     */
    private Uri avatarUri;

    public static final String IMAGE_DIR = Environment
            .getExternalStorageDirectory() + "/iwala/";
    /**
     * Camera output target; while it is non-null, onActivityResult crops this file instead of
     * reading a thumbnail from the result intent.
     */
    public static Uri TEMP_IMAGE_URI = Uri.parse("file:///sdcard/temp.jpg");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_layout);
        ButterKnife.bind(this);
        userInfo = HeydoApplication.instance.getUserInfo();
        centerText.setText("成为视频播主");
    }

    @Override
    public void onRequestSuccess(int requestType, String result) {
        super.onRequestSuccess(requestType, result);
        if (requestType == REQUEST_COMMIT) {
            Log.e("dev_upload", "认证数据 success: " + result);
            try {
                JSONObject json = new JSONObject(result);
                if ("success".equals(json.getString("status"))) {
                    ToastUtil
                            .showShortToast(this, "提交审核成功");
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick({R.id.iv_author_head_pic, R.id.tv_author_protocol, R.id.bt_author_commit, R.id.img_back_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_author_head_pic:
                pickAvatar();
                break;
            case R.id.tv_author_protocol:
                openProtocol();
                break;
            case R.id.bt_author_commit:
                submitAuthor();
                break;
            case R.id.img_back_btn:
                finish();
                break;
        }
    }

    private void openProtocol() {
        Intent intent = new Intent(this, AuthorProtocolActivity.class);
        startActivity(intent);
    }

    private void submitAuthor() {
        String timestamp = String.valueOf(System.currentTimeMillis()
                / 1000L
                + HeydoApplication.instance.getServerTimeOffset());
        Map<String, String> params = new HashMap<>();
        params.put(ParamKeys.USER_ID, this.userInfo
                .getUser().get_uid());
        params.put("guid", AppUtil.getGuid());

        HeydoApplication mHeydoApplication = (HeydoApplication) this.getApplication();
        params.put("user_id", HeydoApplication.instance
                .getUserInfo().getUser().get_uid());

        // This first pass signs the base params with the GET method. Its output is later sent as
        // the "_s_" param and signed again together with the avatar URL.
        String giftURL = RequestSigner.sign("GET",
                UrlConfig.VIDEO_AUTH_URL, params, timestamp);

        // Without an uploaded photo, only a long toast is shown and no request is sent.
        if (avatarUri == null) {
            Toast.makeText(this, "请您照相谢谢", Toast.LENGTH_LONG).show();
        } else {
            params.put("avatar_pic", String.valueOf(this.avatarUri));
            params.put("_s_", giftURL);
            giftURL = RequestSigner.sign(UrlConfig.VIDEO_AUTH_URL, params,
                    timestamp);

            requestBuilder()
                    .url(giftURL)
                    .requestKey(REQUEST_COMMIT)
                    .build().execute();
        }
    }

    /**
     * 访问相机拍摄一个头像
     */
    private void pickAvatar() {
        // The camera writes into external storage, so capture is offered only when that storage is
        // mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");//隐式启动相机
            intent.putExtra(MediaStore.EXTRA_OUTPUT, TEMP_IMAGE_URI);

            this.startActivityForResult(intent, REQUEST_CAPTURE);
        } else {
            ToastUtil.showShortToast(this, "请确认已经插入SD卡");
        }
    }


    private static final int REQUEST_CAPTURE = 1;// 拍照

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            // A cancelled capture returns before cropping, leaving any earlier avatar in place.
            if (resultCode != RESULT_OK) {
                return;
            }
            // Fallback when no output file was requested: the camera's thumbnail bitmap in the
            // "data" extra is saved to disk, and that path is cropped.
            if (TEMP_IMAGE_URI == null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = (Bitmap) extras.get("data");
                    imagePath = saveBitmap(photo, "authorpic.png");
                    this.cropImage(Uri.parse(imagePath));
                }
            } else {
                this.cropImage(TEMP_IMAGE_URI);
            }
        } else if (requestCode == REQUEST_CROP) {
            // The crop intent sets return-data, so the cropped bitmap comes back in the "data"
            // extra of this result rather than as a file.
            if (data == null) {
                return;
            }
            if (data != null) {
                this.avatarBitmap = data.getParcelableExtra("data");
                if (this.avatarBitmap != null) {
                    // Each crop overwrites the same authorpic.png before it is uploaded.
                    imagePath = saveBitmap(avatarBitmap, "authorpic.png");
                    ImageUtil.fetchAuthAndUpload(AuthorCerfiticationActivity.this, imagePath, new ImageUtil.UploadCallback() {
                        @Override
                        public void run() {
                            super.run();
                            // Runs after the upload and replaces avatarUri with the remote URL
                            // that submitAuthor sends, then shows that image in the head view.
                            avatarUri = Uri.parse(uploadInfo.url);
                            Log.e("dev_upload", "万象有图 run: " + String.valueOf(avatarUri));
                            ivAuthorHeadpic.setImageURI(avatarUri);
                        }
                    }, null, false);
                }
            }
        }
    }

    private void cropImage(Uri uri) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with 280 by 280 output gives a square bitmap.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 280);
        intent.putExtra("outputY", 280);
        intent.putExtra("return-data", true);

        intent.putExtra("circleCrop", false);
        this.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 保存一个图片到本地路径，
     *
     * @return 保存的图片路径
     */
    public static String saveBitmap(Bitmap photo, String fileName) {
        // A null bitmap gives an empty path and nothing is written.
        if (photo == null) {
            return "";
        }
        File path = new File(IMAGE_DIR);
        if (!path.exists()) {
            // mkdir creates only the last directory level, so IMAGE_DIR's parent must already
            // exist.
            path.mkdir();
        }
        File file = new File(IMAGE_DIR + fileName);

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

            photo.compress(Bitmap.CompressFormat.PNG, 100/* ignored for PNG */,
                    fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned even if creating or writing the file failed, since those exceptions
        // are only printed.
        return IMAGE_DIR + fileName;
    }

    /**
     * Returns 0 because onCreate sets the layout itself.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void bindRootView(View rootView) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getTitleText() {
        return null;
    }
}
