/*
 * Shows a picture, passed in as a Uri extra, full screen and lets the user pick a price before
 * returning it to the caller. Unless the picture_is_free extra is true, a price list is requested
 * from the server, and the response fills a slide-up list panel and the price label. Tapping the
 * picture toggles the top and bottom bars by animating their translationY. The price label slides
 * the panel in, and its OK and Cancel buttons commit or discard the row the user tapped. The
 * release button returns the committed price with RESULT_OK, and a finish-talk broadcast closes
 * the screen.
 */
package com.jt.liaop.find.audio.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolio.adapter.BaseListAdapter;
import com.velnolio.adapter.ViewHolder;
import com.velnolio.utils.DensityUtils;
import com.velnolio.log.Logger;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.find.picture.entity.PicPriceEntity;
import com.jt.liaop.find.picture.gesture_imageview.GestureImageView;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;
import java.util.List;

/**
 * 预览照片 页面
 */
public class PrivatePicPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request key for the price-list call; onRequestSuccess matches responses on it.
     */
    private static final int DEFAULT_VALUE = 0;
    private GestureImageView pictureView;
    private Uri pictureUri;
    private View bottomLayout;
    private ListView priceListView;
    private View pricePanel;
    private TextView priceText;
    /**
     * Row tapped in the price panel but not yet committed. The adapter marks rows whose price
     * equals it, and Cancel resets it to price.
     */
    private int selectedPrice;
    private View topLayout;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    /**
     * Committed price that the release button returns. It stays 0 for free pictures, because no
     * list is loaded and the picture_price extra is not read.
     */
    private int price;
    private boolean pictureFree;
    
    /**
     * Closes the preview when the finish-talk broadcast arrives; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Const2.AgoraActions.ACTION_FINISH_TALK)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_release).setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.pic_price);
        priceText.setOnClickListener(this);
        pictureView = (GestureImageView) findViewById(R.id.picture);
        
        bottomLayout = findViewById(R.id.bottom_layout);
        
        // Free pictures hide the price label and bottom bar and skip the price request entirely.
        pictureFree = getIntent().getBooleanExtra("picture_is_free", false);
        if (pictureFree) {
            priceText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            loadPriceList();
            // Starting price from the caller; a successful price-list response overwrites it with
            // the first list entry.
            price = getIntent().getIntExtra("picture_price", 0);
        }
        
        pictureUri = getIntent().getParcelableExtra("picture_url");
        pictureView.setImageURI(pictureUri);

        Logger.e("devlog", "pic_url is " + pictureUri.getScheme());
        priceListView = (ListView) findViewById(R.id.listview_pic_price);
        pricePanel = findViewById(R.id.price_layout);
        
        pictureView.setOnClickListener(this);
        
        topLayout = findViewById(R.id.top_layout);

        // 价格面板初始移出屏幕
        pricePanel.setTranslationY(DensityUtils.getScreenHeight(this));
        findViewById(R.id.price_btn_ok).setOnClickListener(this);
        findViewById(R.id.price_btn_cancel).setOnClickListener(this);

        // Listens only for the finish-talk action, matching the check in finishReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Const2.AgoraActions.ACTION_FINISH_TALK);
        AppUtil.registerOwnReceiver(this, finishReceiver, filter);
    }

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                setResult(RESULT_CANCELED);
                finish();
                break;

            // The bars count as hidden when the top layout sits above its rest position (negative
            // translationY), so a tap shows them; otherwise the tap hides them.
            case R.id.picture:
                if (topLayout.getTranslationY() < 0) {
                    showBars();
                } else {
                    hideBars();
                }
                break;

            // Returns the committed price, not the panel's pending selection. For example, tapping
            // a row and then pressing release without OK still returns the earlier price.
            case R.id.btn_release:
                Intent intent = new Intent();
                intent.putExtra("picture_price", price);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.pic_price:
                showPricePanel();
                break;

            // Discards the pending row, so the next time the panel opens it marks the committed
            // price again.
            case R.id.price_btn_cancel:
                selectedPrice = price;
                hidePricePanel();
                break;

            // Commits the pending row and shows it through the str_gold format string. This
            // replaces the desc text that the server response put in the label.
            case R.id.price_btn_ok:
                price = selectedPrice;
                priceText.setText(getString(R.string.str_gold, selectedPrice));
                hidePricePanel();
                break;
        }
    }

    /**
     * Slides the top bar down from 44dp above and the bottom bar up from 40dp below to rest, over
     * 300 ms. The AnimatorSet is built on the first call and replayed on later calls.
     */
    private void showBars() {
        if (showAnimator == null) {
            ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topLayout, "translationY", -DensityUtils.dp2px(this, 44.0F), 0);
            topAnimator.start();
            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", DensityUtils.dp2px(this, 40.0F), 0);
            bottomAnimator.start();
            showAnimator = new AnimatorSet();
            showAnimator.playTogether(topAnimator, bottomAnimator);
            showAnimator.setDuration(300);
        }
        showAnimator.start();
    }

    /**
     * Mirror of showBars: moves both bars from rest to 44dp up and 40dp down. The set is built
     * once and reused.
     */
    private void hideBars() {
        if (hideAnimator == null) {
            ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topLayout, "translationY", 0, -DensityUtils.dp2px(this, 44.0F));
            topAnimator.start();

            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, DensityUtils.dp2px(this, 40.0F));
            bottomAnimator.start();
            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(topAnimator, bottomAnimator);
            hideAnimator.setDuration(300);
        }
        hideAnimator.start();
    }

    @Override
    public void onRequestSuccess(int requestCode, String json) {
        super.onRequestSuccess(requestCode, json);
        switch (requestCode) {
            case DEFAULT_VALUE:
                List<PicPriceEntity> priceList = JsonDao.parsePicPriceList(json);
                // The first entry sets both the committed and the pending price, so the list must
                // hold at least one item for get(0).
                price = selectedPrice = priceList.get(0).price;
                PicPriceAdapter adapter = new PicPriceAdapter(this, priceList);
                priceListView.setAdapter(adapter);
                // The label starts with the entry's desc text; after OK it switches to the
                // formatted gold amount.
                priceText.setText(priceList.get(0).desc);
                break;
        }
    }

    /**
     * Lists price entries in the panel and reads and writes the activity's selectedPrice.
     */
    public class PicPriceAdapter extends BaseListAdapter<PicPriceEntity> {

        public PicPriceAdapter(Context context, List<PicPriceEntity> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.audio_order_list_item;
        }

        @Override
        protected void fillViewData(View convertView, int position) {
            final PicPriceEntity entity = (PicPriceEntity) getItem(position);
            ImageView priceIcon = (ImageView) ViewHolder.findView(convertView, R.id.mark_audio_price);
            TextView priceText = (TextView) ViewHolder.findView(convertView, R.id.tv_audio_price);
            priceText.setText(entity.desc);
            // Marks every row whose price equals the pending selection, so two entries with the
            // same price would both show the mark.
            priceIcon.setVisibility(entity.price == selectedPrice ? View.VISIBLE : View.INVISIBLE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the pending value changes; price stays as it is until OK.
                    // notifyDataSetChanged redraws all rows so the mark moves.
                    selectedPrice = entity.price;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Slides the panel up from one screen height below to rest over 300 ms. A new animator is
     * built on each call.
     */
    private void showPricePanel() {
        int translationY = DensityUtils.getScreenHeight(this);
        ObjectAnimator animator = ObjectAnimator.ofFloat(pricePanel, "translationY", translationY, 0);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Slides the panel back down by the screen height, which is the position onCreate set it to.
     */
    private void hidePricePanel() {
        int translationY = DensityUtils.getScreenHeight(this);
        ObjectAnimator animator = ObjectAnimator.ofFloat(pricePanel, "translationY", 0, translationY);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Builds a signed price-list URL from the device GUID and a timestamp in seconds, shifted by
     * the server time offset. It then sends the request under DEFAULT_VALUE.
     */
    private void loadPriceList() {
        /*
         *1.构造url
         */
        String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        String mUrl = RequestSigner.sign(Const2.UrlConfig.PICTURE_PRICE_LIST_URL, paramsMap, time);
        /*
         *2.访问服务器
         */
        requestBuilder().url(mUrl)
                .requestKey(DEFAULT_VALUE)
                .build().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        unregisterReceiver(finishReceiver);
    }
}
