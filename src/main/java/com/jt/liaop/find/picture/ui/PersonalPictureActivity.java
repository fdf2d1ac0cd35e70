/*
 * Shows the signed-in user's album as a three-column grid and lets them add a photo from the
 * camera or the gallery. loadPictures sends a signed request for the first page, and
 * onRequestSuccess either builds a new adapter from the parsed list or shows the empty view. The
 * title-bar button opens a bottom dialog whose three buttons are handled by the same onClick as
 * the activity. Camera or gallery results come back through onActivityResult, which hands the
 * chosen Uri to the release screen. onResume reloads the list, so returning from that screen
 * refreshes the grid.
 */
package com.jt.liaop.find.picture.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.velnolio.utils.DensityUtils;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.find.picture.entity.PicListEntity;
import com.jt.liaop.personal.pic.adapter.ItemClickListener;
import com.jt.liaop.personal.pic.adapter.PicListAdapter;
import com.jt.liaop.personal.pic.view.ImageBrowseActivity;
import com.jt.liaop.util.ImageUtil;
import com.jt.liaop.util.RequestSigner;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 个人相册
 */
public class PersonalPictureActivity extends BaseActivity implements View.OnClickListener {
    private final String mediaType = "pic";
    private RecyclerView recyclerView;
    private PicListAdapter pictureAdapter;
    /**
     * Only used to match camera results in onActivityResult; the camera itself is launched with
     * REQUEST_CODE_CAMERA, which has the same value 1.
     */
    private final int cameraRequestCode = 1;
    private final int albumRequestCode = 2;
    private Dialog pickerDialog;
    private List<PicListEntity> pictures;
    private Uri selectedImageUri;
    private String userId;
    private List<String> selectedPaths;
    private static final int REQUEST_CODE_CAMERA = 1;
    /**
     * The camera is told to write its photo to this fixed file Uri, and onActivityResult reads it
     * back from here.
     */
    public static Uri tempImageUri = Uri.parse("file:///sdcard/temp.jpg");


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_picture);

        findViewById(R.id.img_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalPictureActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.center_text);
        title.setText(R.string.str_album);

        ImageView rightbtn = (ImageView) findViewById(R.id.right_button);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setImageResource(R.drawable.wd_xc_fazhaopian);
        rightbtn.setOnClickListener(this);

        // Must be set before loadPictures, which puts it in the request as the album owner's id.
        userId = HeydoApplication.instance.getUserInfo().getUser().get_uid();
        // onResume also runs after onCreate, so on first start the list is requested both here and
        // there.
        loadPictures(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /**
     * The flag argument is not read. The timestamp is local seconds shifted by the server offset,
     * e.g. local 1000 with offset 5 gives "1005". It is signed together with the params. Only page
     * 1 of up to 20 pictures is asked for, under request key 1.
     */
    private void loadPictures(boolean flag) {
        long localTime = System.currentTimeMillis() / 1000;
        String time = String.valueOf(localTime + HeydoApplication.instance.getServerTimeOffset());

        HashMap<String, String> getParams = new HashMap<String, String>();
        getParams.put(ParamKeys.USER_GUID, AppUtil.getGuid());
        getParams.put(ParamKeys.PAGE, "1");
        getParams.put(ParamKeys.PAGE_COUNT, "20");
        getParams.put(ParamKeys.USER_ID, userId);

        String url = RequestSigner.sign(Const2.UrlConfig.USER_PICTURE_URL, getParams, time);

        requestBuilder().url(url).requestKey(1).build().execute();
    }

    /*
               点击事件的处理
              */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_back_btn:
                this.finish();
                break;

            // The capture intent is only sent when external storage is mounted, since the photo
            // goes to the sdcard file; otherwise a toast asks for an SD card. The dialog is
            // dismissed in either case.
            case R.id.btn_one:/*拍照*/
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent intentFromCapture = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
                    startActivityForResult(intentFromCapture,
                            REQUEST_CODE_CAMERA);
                } else {
                    ToastUtil.showShortToast(this, "请确认已经插入SD卡");
                }
                pickerDialog.dismiss();
                break;
            case R.id.btn_two:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, albumRequestCode);
                pickerDialog.dismiss();
                break;
            case R.id.btn_cancel:/*取消*/
                pickerDialog.dismiss();
                break;

            case R.id.right_button:
                showPickerDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void initViews() {
    }

    /**
     * The dialog is built once and reused. Its buttons report to this activity's onClick, which
     * dismisses it after each choice.
     */
    private void showPickerDialog() {
        if (pickerDialog == null) {
            pickerDialog = new Dialog(this, R.style.dialog_style_bottom);
            pickerDialog.setContentView(R.layout.portrait_select_dialog);
            pickerDialog.findViewById(R.id.btn_one).setOnClickListener(this);
            pickerDialog.findViewById(R.id.btn_two).setOnClickListener(this);
            pickerDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        }

        pickerDialog.show();
    }

    @Override
    protected void bindRootView(View rootView) {

    }

    @Override
    public void onRequestSuccess(int requestId, String resultData) {
        super.onRequestSuccess(requestId, resultData);
        pictures = JsonDao.parsePictureList(resultData);
        // A null or empty parse result counts as an empty album.
        if (pictures == null || pictures.isEmpty()) {
            showEmptyView();
            recyclerView.setVisibility(View.GONE);
            return;
        }
        hideEmptyView();
        recyclerView.setVisibility(View.VISIBLE);
        pictureAdapter = new PicListAdapter(getApplicationContext(), pictures);
        recyclerView.setAdapter(pictureAdapter);
        if (pictureAdapter != null) {
            pictureAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getApplicationContext(), ImageBrowseActivity.class);
                    // The whole list and the tapped index are passed so the browser can page
                    // through every picture from that position.
                    intent.putExtra("images", (Serializable) pictures);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPictures(true);
    }

    @Override
    public void onRequestError(int requestId, FProtocol.NetDataProtocol.ResponseStatus status, String desc) {
        super.onRequestError(requestId, status, desc);
        showEmptyView();
        Log.d("PicAlbum", "请求失败");
    }

    private View emptyView;

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached in emptyView and later
     * calls just make it visible again. The 53dp top padding is applied on that first inflate
     * only.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.empty_layout);
            viewStub.inflate();
            emptyView = findViewById(R.id.empty_view);
            emptyView.setPadding(0, DensityUtils.dp2px(getApplicationContext(), 53f), 0, 0);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView(){
        if(emptyView != null){
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case cameraRequestCode:
                // A cancelled capture forwards nothing.
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                selectedImageUri = tempImageUri;
                // This fallback reads a thumbnail bitmap from the "data" extra, saves it as a file
                // and uses that path. With tempImageUri set, it is not reached.
                if (selectedImageUri == null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        Bitmap bit = (Bitmap) b.get("data");
                        String path = ImageUtil.saveIwalaPng(bit);
                        selectedImageUri = Uri.parse(path);
                    } else {
                        return;
                    }
                }
                break;
            case albumRequestCode:
                // A null result intent, as on cancel, ends here without forwarding.
                if (data != null) {
                    selectedImageUri = data.getData();
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        ActivityNavigator.openPicRelease(this, selectedImageUri);
    }


}
