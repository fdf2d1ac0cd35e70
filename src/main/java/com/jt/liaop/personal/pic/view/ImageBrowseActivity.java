/*
 * Full-screen pager over a serialized list of PicListEntity from the intent. It opens at the
 * "position" extra and shows an "n/total" label. Tapping a photo toggles the navigation bar. The
 * delete button is shown unless "isDelete" is passed as false. A delete sends a signed request for
 * the picture at currentPosition and finishes the screen; when the base class reports a "success"
 * status, the deleted id is posted to PictureEventBus. The layout is set directly in onCreate,
 * while the base-class layout hooks return 0 or null or do nothing.
 */
package com.jt.liaop.personal.pic.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.find.picture.PictureEventBus;
import com.jt.liaop.find.picture.entity.PicListEntity;
import com.jt.liaop.personal.pic.adapter.PhotoPagerAdapter;
import com.jt.liaop.personal.pic.save.ImageSaver;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own page-change listener and its own click listener; only the delete button
 * is wired to onClick.
 */
public class ImageBrowseActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private TextView pageIndicator;
    private ImageSaver imageSaver;
    private List<PicListEntity> pictures;
    private int currentPosition;
    private View navigateBar;
    private int initialPosition;
    private boolean pageSettled = false;
    private TextView deleteButton;
    /**
     * Request key sent with the delete request.
     */
    private static final int DELETE_ACTION = 1;
    private static final long CLICK_INTERVAL_MS = 1000;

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

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_browse);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageIndicator = (TextView) findViewById(R.id.center_text);
        deleteButton = (TextView) findViewById(R.id.right_text);
        navigateBar = findViewById(R.id.navigate);

        findViewById(R.id.img_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageBrowseActivity.this.finish();
            }
        });

        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setText("删除");
        deleteButton.setOnClickListener(this);

        // Defaults to true, so the button stays visible unless the caller passes false.
        boolean isEditable = getIntent().getBooleanExtra("isDelete", true);
        if (!isEditable) {
            deleteButton.setVisibility(View.GONE);
        }

        // Unchecked cast: the caller must put a serializable List of PicListEntity under "images".
        pictures = (List<PicListEntity>) getIntent().getSerializableExtra("images");
        initialPosition = getIntent().getIntExtra("position", 0);

        //页码从1开始显示
        if (adapter == null && null != pictures && pictures.size() != 0) {
            // The adapter and listeners are set up only for a non-empty list; otherwise the pager
            // stays empty and the label is never set.
            adapter = new PhotoPagerAdapter(this, pictures);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(initialPosition);
            // The listener is added after setCurrentItem, so the label for the first page is
            // written by hand below.
            viewPager.addOnPageChangeListener(this);

            adapter.setTapListener(new PhotoPagerAdapter.PhotoTapListener() {
                @Override
                public void onTap() {
                    if (navigateBar.getVisibility() == View.VISIBLE) {
                        navigateBar.setVisibility(View.INVISIBLE);
                    } else {
                        navigateBar.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Pages are shown 1-based: initialPosition 2 with 5 pictures shows "3/5".
            pageIndicator.setText((initialPosition + 1) + "/" + pictures.size());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag this is the leftmost visible page. After the pager settles, it is the page
        // on screen, which is the picture that gets deleted.
        currentPosition = position;
    }

    @Override
    public void onPageSelected(int position) {
        // Same 1-based format as in onCreate; selecting index 0 of 5 shows "1/5".
        pageIndicator.setText((position + 1) + "/" + pictures.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // The request is sent before finish, so it goes out even though the screen is closing.
        requestDeletePicture();
        this.finish();
    }

    @Override
    public void onRequestSuccess(int actionId, String response) {
        super.onRequestSuccess(actionId, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if ("success".equals(status)) {
                // actionId is not checked; the delete request is the only one this screen sends.
                // The id comes from the picture at currentPosition.
                PictureEventBus.getInstance().notifyPictureDeleted(pictures.get(currentPosition).picture.id);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and ignored.
            Log.w("ImageBrowseActivity", "Unparseable delete response", e);
        }
    }

    // 请求删除当前浏览的图片
    private void requestDeletePicture() {
        // Time in seconds, shifted by the server time offset: a local 1000 s with an offset of 5
        // gives "1005".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());

        HashMap<String, String> params = new HashMap<>();
        params.put(ParamKeys.GUID, AppUtil.getGuid());
        params.put(ParamKeys.PICTURE_ID, pictures.get(currentPosition).picture.id);

        Log.d("zgf",currentPosition+"st");

        // RequestSigner builds the request URL from the delete endpoint, the GUID and picture-id
        // params, and the timestamp.
        String url = RequestSigner.sign(UrlConfig.PICTURE_DELETE_URL, params, timestamp);

        requestBuilder().url(url).requestKey(DELETE_ACTION).build().execute();
    }

}
