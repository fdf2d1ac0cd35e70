/*
 * Shows the picture whose Uri arrives in the launching Intent and, in the background, compresses
 * it to a JPEG file in the app's files directory. When the user taps send, and only once that
 * compression has succeeded, the file is uploaded, and the returned URL is sent in a signed
 * request that creates the picture entry. The success handler for that request notifies
 * PictureEventBus and closes the screen. The error handler shows a failure toast.
 */
package com.jt.liaop.find.picture;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.find.picture.entity.PicPriceEntity;
import com.jt.liaop.util.ImageUtil;
import com.jt.liaop.util.RequestSigner;
import com.jt.liaop.util.FileUtil;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.UploadTask;

import java.util.HashMap;
import java.util.List;

public class PicReleaseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView pictureView;
    private RecyclerView recyclerView;

    /**
     * Written by the background compression task with its boolean result and read on the main
     * thread in onClick. While it is false, tapping send does nothing.
     */
    private boolean uploaded;
    private String imageUrl;
    private String content;

    private final int RESULT_SUCCESS_CODE = 1;
    /**
     * Used as the request key in submitPicture, so both onRequestSuccess and onRequestError match
     * on this value for the create request.
     */
    private final int RESULT_FAIL_CODE = 2;

    private final String TAG = "PicRelease";

    private int pictureIndex;
    private List<PicPriceEntity> priceList;
    private static final int MAX_PRICE_COUNT = 3;

    private Uri pictureUri;
    private EditText contentEdit;
    private TextView sendButton;
    /**
     * Appended to getFilesDir(); the compression task writes to this path and the upload reads
     * from it.
     */
    private final String tempFileName = "/temp.jpg";
    private UploadTask uploadTask;
    private UploadManager uploadManager;

    /**
     * The layout, title and views are set up directly in onCreate, so these base-class hooks
     * return empty values.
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
    protected void initViews() {

    }

    @Override
    protected void bindRootView(View contentView) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pic_release);

        findViewById(R.id.im_send_button).setOnClickListener(this);
        // The extra must be present, because the log call below dereferences the Uri and a missing
        // extra throws there.
        pictureUri = getIntent().getParcelableExtra("picture_url");
        bindTitleViews();
        pictureView = (ImageView) findViewById(R.id.picture);
        Logger.e("devuser", "pic_uri is " + pictureUri.toString());
        pictureView.setImageURI(pictureUri);
        Logger.e("devuser", "files dir is " + getFilesDir().getAbsolutePath());
        // Write the picture to a temp file off the main thread
        new AsyncTask<String, Void, Void>(){

            @Override
            protected Void doInBackground(final String... params) {
                // params[0] is the resolved source path of the Uri and params[1] is the temp-file
                // destination, in the order passed to execute below.
                uploaded  = ImageUtil.compressAndSaveJpg(params[0], params[1]);
                return null;
            }
        }.execute(FileUtil.getPath(this, pictureUri),getFilesDir()+tempFileName);
    }

    private void bindTitleViews() {
        findViewById(R.id.img_back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_send_button:
                // This guards against uploading a temp file that has not been written yet or that
                // failed to compress.
                if (uploaded){
                    showLoading();
                    ImageUtil.uploadImage(this, getFilesDir()+tempFileName, content, new ImageUtil.UploadCallback() {
                        @Override
                        public void run() {
                            // The URL reported by the upload becomes the picture URL in the create
                            // request.
                            imageUrl = uploadInfo.url;
                            submitPicture();
                            // The loading indicator is hidden once the create request has been
                            // issued, not when its response arrives.
                            hideLoading();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            ToastUtil.showShortToast(PicReleaseActivity.this, "发布照片失败");
                        }
                    },false);
                }
                break;
            case R.id.img_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, String message) {
        super.onRequestSuccess(requestCode, message);
        switch (requestCode) {
            case RESULT_FAIL_CODE:
                Logger.e("devuser","你好");
                // Listeners on the bus are told a picture was released before this screen
                // finishes.
                PictureEventBus.getInstance().notifyPictureReleased();
                finish();
                break;
        }
    }

    @Override
    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String message) {
        super.onRequestError(requestCode, responseStatus, message);
        switch (requestCode) {
            case RESULT_FAIL_CODE:
                ToastUtil.showShortToast(this,"发布照片失败");
                if (sendButton != null) {
                    sendButton.setClickable(true);
                }
                break;
        }
    }

    /**
     * Builds the create request with a timestamp in server time, meaning local seconds plus the
     * application's server offset. For example, 12345678 ms gives 12345 s, and with an offset of 3
     * the signed time is "12348".
     */
    private void submitPicture() {
        long time = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        String serverTime = String.valueOf(time);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(ParamKeys.GUID, AppUtil.getGuid());
        parameters.put(ParamKeys.PICTURE_URL, imageUrl);
        // Price and lock type are always sent as "0" and the description as an empty string.
        parameters.put(ParamKeys.PRICE, "0");
        parameters.put(ParamKeys.LOCK_TYPE, "0");
        parameters.put(ParamKeys.DESC, "");
        final String SUBMIT_PICTURE_URL = RequestSigner.sign(UrlConfig.PICTURE_CREATE_URL, parameters, serverTime);
        requestBuilder().url(SUBMIT_PICTURE_URL).requestKey(RESULT_FAIL_CODE).build().execute();
    }
}
