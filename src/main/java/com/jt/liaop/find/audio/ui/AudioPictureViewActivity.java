/*
 * Shows a swipeable full-screen gallery of the picture URLs passed in the launching intent, with
 * one PictureFragment per URL and a "current/total" counter in the top bar. onCreate reads the URL
 * list and the start index, attaches an adapter that reads the shared pictureUrls list, keeps the
 * counter in step through a page-change listener, then jumps to the start page without animation.
 * A broadcast receiver registered at the end of onCreate closes the screen when the finish-talk
 * action arrives, and onDestroy unregisters it. The top bar can slide in or out through animator
 * sets built on first use.
 */
package com.jt.liaop.find.audio.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velnolio.utils.DensityUtils;
import com.velnolio.log.Logger;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.find.picture.PictureHelper;
import com.jt.liaop.find.picture.gesture_imageview.GestureAnimator;
import com.jt.liaop.ui.widget.MultiTouchViewPager;

import java.util.List;

public class AudioPictureViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String PHOTOS_POSITION_KEY = "photos_position";

    private View downloadIcon;
    private TextView curPhotoPosition;
    private TextView totalPhotoNumber;
    private MultiTouchViewPager viewPager;

    private View topLayout;
    private View emptyView = null;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    private PictureHelper pictureHelper;

    private GestureAnimator photoView;
    private List<String> pictureUrls;
    private int position;

    /**
     * Registered in onCreate with a filter holding only ACTION_FINISH_TALK, so any broadcast it
     * gets ends this screen.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Const2.AgoraActions.ACTION_FINISH_TALK)) {
                AudioPictureViewActivity.this.finish();
            }
        }
    };

    private long lastClickTime = 0L;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_view_picture_detail);

        viewPager = (MultiTouchViewPager) findViewById(R.id.image_pager);
        downloadIcon = findViewById(R.id.download_icon);
        curPhotoPosition = (TextView) findViewById(R.id.cur_photo_position);
        totalPhotoNumber = (TextView) findViewById(R.id.total_photo_number);
        topLayout = findViewById(R.id.top_layout);
        findViewById(R.id.btn_back).setOnClickListener(this);

        Intent intent = getIntent();
        // The caller must supply the "picture_url" list: a missing extra yields null and the
        // size() call below throws.
        pictureUrls = intent.getStringArrayListExtra("picture_url");
        Logger.e("biwei", pictureUrls.size() + "---");
        // The index is zero-based and the counter is one-based, so index 2 of 5 pictures shows "3"
        // and "/5".
        position = intent.getIntExtra("pic_position", 0);
        // Set here as well as in the listener, because setCurrentItem does not fire onPageSelected
        // when the start index is the page already shown (index 0).
        curPhotoPosition.setText(String.valueOf(position+1));
        totalPhotoNumber.setText("/"+pictureUrls.size());

        downloadIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                onDownloadIconClicked();
            }
        });

        // The adapter reads pictureUrls on each call, so the list must be assigned before this
        // point.
        viewPager.setAdapter(new PicturePagerAdapter(getSupportFragmentManager()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override public void onPageSelected(int position) {
                curPhotoPosition.setText(String.valueOf(position+1));
            }

            @Override public void onPageScrollStateChanged(int state) { }
        });

        // Called after the listener is added, so a non-zero start index also updates the counter.
        // Passing false jumps straight to the page without a scroll animation.
        setCurrentPhoto(position);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Const2.AgoraActions.ACTION_FINISH_TALK);
        // Paired with unregisterReceiver in onDestroy. The receiver lives only as long as this
        // activity.
        AppUtil.registerOwnReceiver(this, finishReceiver, filter);
    }

    /**
     * Jumps to the page at once. An index outside the list is left for ViewPager to handle.
     */
    public void setCurrentPhoto(int position) {
        viewPager.setCurrentItem(position, false);
    }

    private void onDownloadIconClicked() { }

    private void setupUnused() { }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Slides the top bar from 44dp above its resting place back to 0 over 300 ms. The set is built
     * once and then reused on later calls.
     */
    private void showTopLayout() {
        if(showAnimator == null) {
            ObjectAnimator transY = ObjectAnimator.ofFloat(topLayout, "translationY", -DensityUtils.dp2px(this, 44.0F), 0f);
            transY.start();

            showAnimator = new AnimatorSet();
            showAnimator.playTogether(transY);
            showAnimator.setDuration(300);
        }

        showAnimator.start();
    }

    /**
     * Mirror of showTopLayout: slides the bar from 0 up to 44dp above, over 300 ms, with the set
     * cached after the first call.
     */
    private void hideTopLayout() {
        if(hideAnimator == null) {
            ObjectAnimator transY = ObjectAnimator.ofFloat(topLayout, "translationY", 0f, - DensityUtils.dp2px(this, 44.0F));
            transY.start();

            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(transY);
            hideAnimator.setDuration(300);
        }

        hideAnimator.start();
    }

    /**
     * Creates one PictureFragment per URL and passes the URL as the "picture_url" argument.
     * FragmentPagerAdapter keeps fragments it has already created in the fragment manager, so
     * getItem runs only for pages not yet made.
     */
    class PicturePagerAdapter extends FragmentPagerAdapter {
        public PicturePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pictureUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putString("picture_url", pictureUrls.get(position));
            Fragment fragment = new PictureFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * The layout comes from setContentView in onCreate, not from this hook.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void bindRootView(View rootView) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made at the end of onCreate.
        unregisterReceiver(finishReceiver);
    }
}
