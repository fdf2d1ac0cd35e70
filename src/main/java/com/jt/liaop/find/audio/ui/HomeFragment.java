/*
 * Home screen fragment: a two-column list of audio rooms with a pull-to-refresh and load-more
 * header that holds a banner, a horizontal hot list and a notice marquee. Two signed requests feed
 * it: requestHomeData fills the banner and hot list, and loadVideos fetches pages of rooms. Both
 * replies come back through onRequestSuccess, routed by request key. The fragment also observes
 * NoticeEvent and turns each incoming notice into styled marquee text. It exposes a static
 * ScrollToTopListener so outside code can jump the room list back to its first item.
 */
package com.jt.liaop.find.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.adapter.CharmListAdapter;
import com.jt.liaop.adapter.GridSpaceDecoration;
import com.jt.liaop.adapter.LeftSpaceDecoration;
import com.jt.liaop.core.base.ui.BaseFragment;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.widget.CpRecyclerView;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.audio.entity.AudioOrderEntity;
import com.jt.liaop.message.NoticeEvent;
import com.jt.liaop.message.NoticeManager;
import com.jt.liaop.message.entity.NoticeEntity;
import com.jt.liaop.message.entity.NoticeMarqueeFactory;
import com.jt.liaop.personal.entity.HomePageInfo;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.personal.me.ReChargeActivity;
import com.jt.liaop.ui.widget.MarqueeAdapter;
import com.jt.liaop.ui.widget.MarqueeView;
import com.jt.liaop.util.RequestSigner;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HomeFragment extends BaseFragment implements View.OnClickListener, Observer {

    /**
     * Request keys that onRequestSuccess switches on: REQUEST_HOT is the banner and hot-list
     * reply, REQUEST_REFRESH is page one of the room list, and REQUEST_MORE is each later page.
     */
    private static final int REQUEST_HOT = 123, REQUEST_MORE = 0x29A, REQUEST_REFRESH = 0x378;
    private MarqueeView marqueeView;
    private List<NoticeEntity> noticeList;
    private View headerView;
    private View rootView;
    private Banner banner;
    private View bannerLayout;
    private RecyclerView hotListView;

    private List<HomePageInfo.BannerBean> bannerList;
    private HomePageInfo homePageInfo;
    private LinearLayoutManager layoutManager;
    private CpRecyclerView videoList;
    /**
     * The 1-based page last requested by loadVideos: a refresh resets it to 1 and each load-more
     * adds one.
     */
    private int pageIndex = 1;
    /**
     * Rows shown by videoAdapter. A refresh reply replaces the list object itself, so a later page
     * is appended to whichever list the current adapter holds.
     */
    private List<AudioOrderEntity> orderList = new ArrayList<>();
    private SimpleDraweeView protraitView;
    private TextView charmValueView, ageView, nickNameView, descView;
    private HomeVideoAdapter videoAdapter;
    /**
     * Static, so it outlives this instance; it is assigned in onCreate and reads videoList, which
     * exists only after onCreateView has run.
     */
    public static ScrollToTopListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollListener =new ScrollToTopListener() {
            @Override
            public void scrollToTop() {
                videoList.scrollToPosition(0);
            }
        };
    }



    /**
     * Banner auto-play and marquee flipping run only while the fragment is started; onStop pauses
     * both, and the null checks cover a start before the views exist.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (banner != null) {
            banner.startAutoPlay();
        }
        if (marqueeView != null) {
            marqueeView.startFlipping();
        }
    }

    /**
     * Fragments swapped with hide/show stay started, so the marquee is paused and resumed here
     * instead of through onStart and onStop.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("dbg", "onHiddenChanged: " + hidden);
        if (hidden) {
            marqueeView.stopFlipping();
        } else {
            marqueeView.startFlipping();
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
        if (marqueeView != null) {
            marqueeView.stopFlipping();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NoticeEvent.getInstance().deleteObserver(this);
    }

    /**
     * Asks for the banner and hot-list data. The time is in seconds, shifted by the application's
     * server time offset, and RequestSigner.sign builds the URL from it and the guid parameter.
     */
    private void requestHomeData() {
        String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> param = new HashMap<>();
        param.put("guid", AppUtil.getGuid());
        String url = RequestSigner.sign(Const2.UrlConfig.RECOMMEND_URL, param, time);
        requestBuilder().url(url).requestKey(REQUEST_HOT).build().execute();
    }


    @Override
    public void onRequestError(int fActionTag, FProtocol.NetDataProtocol.ResponseStatus status, String data) {
        super.onRequestError(fActionTag, status, data);
        // Both loading states are ended on any error, since the failed request could be either a
        // refresh or a load-more.
        videoList.refreshComplete();
        videoList.loadMoreComplete();

    }

    @Override

    public void onRequestSuccess(int fActionTag, String data) {
        super.onRequestSuccess(fActionTag, data);
        // Every reply ends the pull-to-refresh indicator, whichever request it answers.
        videoList.refreshComplete();
        switch (fActionTag) {
            case REQUEST_HOT:

                Gson gson = new Gson();
                homePageInfo = gson.fromJson(data, HomePageInfo.class);
                bannerList = homePageInfo.getBanner();
                // An empty banner list hides the whole banner area, but the banner is still
                // configured and started below.
                if (bannerList.isEmpty()) {
                    bannerLayout.setVisibility(View.GONE);
                }
                int screenHeight = DensityUtils.getScreenHeight(getActivity());
                // The banner is at least a quarter of the screen height; for example, a 1920 px
                // screen gives 480 px.
                banner.setMinimumHeight(screenHeight / 4);
                banner.setBannerStyle(1);
                banner.setImageLoader(new BannerImageLoader());
                // The BannerBean objects themselves are passed as images, and BannerImageLoader
                // casts each one back to read its image URL.
                banner.setImages(bannerList);
                banner.setBannerAnimation(com.youth.banner.Transformer.DEFAULT);
                banner.isAutoPlay(true);
                banner.setDelayTime(5000);
                banner.setIndicatorGravity(6);

                banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                    @Override
                    public void onBannerClick(int position) {
                        // The position indexes bannerList, which must be the same list passed to
                        // banner.setImages(...) above.
                        HomePageInfo.BannerBean bannerBean = bannerList.get(position);
                        // Adv_type chooses the action: 0 opens adv_info in the in-app web view
                        // when it is not null, 1 hands it to the system as a URI to view, 3 opens
                        // the user home with adv_info as the id, and 4 opens the recharge screen.
                        // Any other value does nothing.
                        switch (bannerBean.getAdv_type()) {
                            case 0:
                                if (bannerBean.getAdv_info() != null)
                                    ActivityNavigator.openWebView(getActivity(), bannerBean.getAdv_info(), bannerBean.getTitle());

                                break;
                            case 1:
                                Uri uri = Uri.parse(bannerBean.getAdv_info());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                break;
                            case 3:
                                ActivityNavigator.openUserHome(getActivity(), bannerBean.getAdv_info());
                                break;
                            case 4:

                                ActivityNavigator.openActivity(getActivity(), ReChargeActivity.class);
                                break;
                        }
                    }
                });
                banner.start();

                homePageInfo.getVideo_list();
                // The hot list goes to the horizontal hotListView, which onCreateView set up with
                // a left-spacing decoration.
                List<HomePageInfo.HotListBean> hotList = homePageInfo.getHot_list();
                CharmListAdapter charmListAdapter = new CharmListAdapter(getActivity(), hotList);
                hotListView.setAdapter(charmListAdapter);
                break;

            case REQUEST_MORE:
                List<AudioOrderEntity> rows = JsonDao.parseAudioOrders(data);
                // Every page reply ends the load-more, so the next scroll to the end asks again.
                videoList.loadMoreComplete();
                // REQUEST_MORE relies on videoAdapter from an earlier REQUEST_REFRESH reply, and
                // on the rows being appended to the same list that adapter holds.
                orderList.addAll(rows);
                videoAdapter.notifyDataSetChanged();
                break;

            case REQUEST_REFRESH:

                // Clearing empties the list the old adapter holds before the field points at the
                // freshly parsed list. A new adapter is then built on that list.
                orderList.clear();
                orderList = JsonDao.parseAudioOrders(data);
                videoAdapter = new HomeVideoAdapter(getContext(), R.layout.item_home_video, orderList);
                videoList.setAdapter(videoAdapter);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root layout holds the marquee, the title bar and the room list; the header layout
        // holds the banner, its hide button and the hot list.
        rootView = inflater.inflate(R.layout.home_list_new, null);

        //跑马灯
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.homepage_list, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        headerView.findViewById(R.id.hide_vp).setOnClickListener(HomeFragment.this);
        marqueeView = (MarqueeView) rootView.findViewById(R.id.marquee_view);
        NoticeManager.getInstance();
        // Notices saved earlier through NoticeManager seed the marquee; with none saved, no
        // factory is set and flipping is left to update() when the first notice arrives.
        noticeList = NoticeManager.with(getActivity()).getNotices();
        MarqueeAdapter<TextView, NoticeEntity> adapter = new NoticeMarqueeFactory(getActivity());
        if (noticeList.size() != 0) {
            adapter.setData(noticeList);
            marqueeView.setMarqueeFactory(adapter);
            marqueeView.startFlipping();
        }


        videoList = (CpRecyclerView) rootView.findViewById(R.id.video_list);
        videoList.addHeaderView(headerView);
        videoList.addItemDecoration(new GridSpaceDecoration(4));
        videoList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        videoList.setLoadingMoreEnabled(true);
        // A pull to refresh reloads both the header data and page one of the rooms; a load-more
        // requests only the next page.
        videoList.setLoadingListener(new CpRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestHomeData();
                loadVideos(false);
            }

            @Override
            public void onLoadMore() {
                videoList.setLoadingMoreEnabled(true);
                loadVideos(true);

            }
        });
        // The first page and header data are requested as soon as the view is built, so they do
        // not wait for a pull.
        loadVideos(false);
        requestHomeData();
        banner = (Banner) headerView.findViewById(R.id.vp);
        bannerLayout = headerView.findViewById(R.id.rl_vp);
        hotListView = (RecyclerView) headerView.findViewById(R.id.gallery);
        View title = rootView.findViewById(R.id.title);
        title.findViewById(R.id.img_back_btn).setVisibility(View.GONE);
        ImageView rightShortcutButton = (ImageView) title.findViewById(R.id.right_button);
        rightShortcutButton.setImageResource(R.drawable.zx_shaixuan3x);
        ((TextView) title.findViewById(R.id.center_text)).setText("首页");

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        hotListView.addItemDecoration(new LeftSpaceDecoration(DensityUtils.dp2px(getActivity(), 20.0F)));

        hotListView.setLayoutManager(layoutManager);
        // Registered here and removed in onDestroy, so the fragment receives notices for as long
        // as it exists.
        NoticeEvent.getInstance().addObserver(this);


        return rootView;
    }

    /**
     * Builds and sends one signed page request for the room list. A refresh asks for page 1 under
     * REQUEST_REFRESH; a load-more increments pageIndex first and uses REQUEST_MORE. For example,
     * after the first page a load-more sends page 2, and the next sends page 3. Each request asks
     * for 20 rows with fixed gender and room type values.
     */
    private void loadVideos(boolean loadMore) {
        if (!loadMore)
            pageIndex = 1;
        else
            pageIndex++;
        String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put("gender", "2");
        params.put("room_type", "2");
        params.put(Const2.ParamKeys.PAGE, !loadMore ? "1" : "" + pageIndex);
        params.put(Const2.ParamKeys.PAGE_SIZE, "20");
        // time stamp of the last loaded item
        if (orderList != null && orderList.size() != 0)
            params.put(Const2.ParamKeys.TIME_STAMP, String.valueOf(orderList.get(orderList.size() - 1).time_stamp));
        String url = RequestSigner.sign(Const2.UrlConfig.AUDIO_ROOM_LIST_URL, params, time);
        requestBuilder().url(url).requestKey(loadMore ? REQUEST_MORE : REQUEST_REFRESH).build().execute();
    }


    /**
     * Called by NoticeEvent for each broadcast. The subMessageTypeKey picks the message template,
     * and names are drawn bold in dark grey.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof NoticeEvent && arg instanceof NoticeEvent.BaseNoticeEntity) {
            NoticeEntity noticeEntity = new NoticeEntity();
            if (marqueeView != null) {
                marqueeView.startFlipping();
            }
            switch (((NoticeEvent.BaseNoticeEntity) arg).subMessageTypeKey) {
                case 1:
                    NoticeEvent.GiftEntity giftEntity = (NoticeEvent.GiftEntity) arg;
                    // Example trace: sender "A", receiver "B", count 1, gift "Rose" gives
                    // "A送给B1个Rose! 豪气冲天!". The pink span below then starts at 1+1+2 = 4 and ends
                    // at 1+1+4+4 = 10, covering "1个Rose".
                    SpannableString giftText = new SpannableString(giftEntity.sender_name + "送给" + giftEntity.receiver_name + giftEntity.gift_count + "个" + giftEntity.gift_name + "! 豪气冲天!");
                    giftText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, giftEntity.sender_name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    giftText.setSpan(new StyleSpan(Typeface.BOLD), 0, giftEntity.sender_name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    int start = giftEntity.sender_name.length() + giftEntity.receiver_name.length() + 2;
                    int end = giftEntity.sender_name.length() + giftEntity.receiver_name.length() + 4 + giftEntity.gift_name.length();
                    giftText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3576")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    noticeEntity.text = new SpannableString(giftText);
                    noticeEntity.loop = giftEntity.loop;
                    break;
                case 2:
                    NoticeEvent.ChargeEntity chargeEntity = (NoticeEvent.ChargeEntity) arg;
                    SpannableString chargeText = new SpannableString("富豪" + chargeEntity.user_name + "充值成功");
                    // The user name starts after the two-character prefix, so it spans index 2 to
                    // length+2; for a name of length 3 that is 2 to 5.
                    chargeText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 2, chargeEntity.user_name.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    chargeText.setSpan(new StyleSpan(Typeface.BOLD), 2, chargeEntity.user_name.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    noticeEntity.text = new SpannableString(chargeText);
                    noticeEntity.loop = chargeEntity.loop;
                    break;
                case 3:
                    NoticeEvent.WithdrawEntity withdrawEntity = (NoticeEvent.WithdrawEntity) arg;
                    SpannableString withdrawText = new SpannableString("播主" + withdrawEntity.user_name + "成功申请提现");
                    withdrawText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 2, withdrawEntity.user_name.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    withdrawText.setSpan(new StyleSpan(Typeface.BOLD), 2, withdrawEntity.user_name.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    noticeEntity.text = new SpannableString(withdrawText);
                    noticeEntity.loop = withdrawEntity.loop;
                    break;
                case 4:
                    // This case sets no loop value, so loop keeps the NoticeEntity default.
                    NoticeEvent.ActivityInfoEntity activityInfoEntity = (NoticeEvent.ActivityInfoEntity) arg;
                    SpannableString activityText = new SpannableString(activityInfoEntity.user_name + activityInfoEntity.desc);
                    activityText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, activityInfoEntity.user_name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    activityText.setSpan(new StyleSpan(Typeface.BOLD), 0, activityInfoEntity.user_name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    noticeEntity.text = new SpannableString(activityText);
                    break;
                case 5:
                    NoticeEvent.VideoAuthInfoEntity videoInfoEntity = (NoticeEvent.VideoAuthInfoEntity) arg;
                    SpannableString videoText = new SpannableString(videoInfoEntity.user_name + "通过播主认证，已成为平台的新播主！");
                    videoText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, videoInfoEntity.user_name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    videoText.setSpan(new StyleSpan(Typeface.BOLD), 0, videoInfoEntity.user_name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    noticeEntity.text = new SpannableString(videoText);
                    noticeEntity.loop = videoInfoEntity.loop;
                    break;
            }
            // Only notices with loop equal to 1 are saved, which is the store onCreateView reads
            // from when it builds the marquee.
            if (noticeEntity.loop == 1)
                NoticeManager.getInstance().saveNotice(getActivity(), noticeEntity);
            // Each notice is wrapped in its own one-item factory and appended, so the marquee
            // keeps the items it already shows.
            List mFlipperDate = Arrays.asList(noticeEntity);
            MarqueeAdapter<TextView, NoticeEntity> adapter = new NoticeMarqueeFactory(getActivity());
            adapter.addData(mFlipperDate);
            if (marqueeView != null) {
                marqueeView.appendMarqueeFactory(adapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide_vp:
                // The hide button lives in the header, and hiding it removes the whole banner area
                // until the view is rebuilt.
                bannerLayout.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Binds one room row. Tapping a row sends users without a phone login to the login screen and
     * all others to the room owner's home with type 1.
     */
    class HomeVideoAdapter extends com.zhy.adapter.recyclerview.CommonAdapter<AudioOrderEntity> {


        public HomeVideoAdapter(Context context, int layoutId, List<AudioOrderEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, AudioOrderEntity homeListBean, int position) {
            // These row views are stored in fragment fields, which are overwritten on every bind,
            // so they only hold the most recently bound row.
            protraitView = (SimpleDraweeView) holder.getView(R.id.protrait);
            charmValueView = (TextView) holder.getView(R.id.nick_charm_value);
            ageView = (TextView) holder.getView(R.id.nick_age);
            nickNameView = (TextView) holder.getView(R.id.nick_name);
            descView = (TextView) holder.getView(R.id.nick_desc);
            final UserEntity user = homeListBean.user;
            protraitView.setImageURI(Uri.parse(user.getLogo_big()));
            ageView.setText(String.valueOf(user.getAge()));
            ageView.setBackgroundResource(user.isMan() ? R.drawable.male_gender_background : R.drawable.female_gender_background);
            ageView.setCompoundDrawablesWithIntrinsicBounds(user.isMan() ? R.drawable.zx_nan_ : R.drawable.zx_nv_, 0, 0, 0);
            holder.setText(R.id.nick_name, user.getNickname());
            holder.setText(R.id.nick_desc, user.getDesc());

            holder.setText(R.id.nick_charm_value, "魅力值 :" + formatCharm(user.getCharm_value()));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginManager.getInstance().hasUserPhone()) {
                        ActivityNavigator.openLogin(getActivity());
                    } else {
                        ActivityNavigator.openUserHomeWithType(getActivity(), user.get_uid(), 1);
                    }
                }
            });
        }
    }


    /**
     * Values up to 9999 print as-is. Larger ones are shown in units of ten thousand with one
     * decimal, truncated by the long division: 123456 becomes 123456 / 1000 = 123, then 123 / 10.0
     * gives "12.3万", and 10000 gives "1.0万".
     */
    private String formatCharm(long charm) {
        String result = charm + "";
        if (charm > 9999L) {
            result = charm / 1000 / 10.0f + "万";
        }

        return result;
    }

    /**
     * Exposed through the static scrollListener field, so the room list can be reset from outside
     * this fragment.
     */
    public interface ScrollToTopListener {
        /**
         * 滚动到顶部
         */
        void scrollToTop();

    }

    class BannerImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            showBannerImage(context, path, (ImageView) imageView);
        }

        /**
         * Path is the BannerBean handed to banner.setImages, not a string, and Glide loads its
         * image URL into the view.
         */
        public void showBannerImage(Context context, Object path, ImageView imageView) {
            HomePageInfo.BannerBean info = (HomePageInfo.BannerBean) path;
            Glide.with(context).load(info.getImage()).into(imageView);
        }
    }
}
