/*
 * Shows a paged, pull-to-refresh list of chat rooms filtered by gender, with an optional banner
 * header row; type 1 selects voice rooms and any other value selects video rooms. bindRootView
 * reads the intent extras, wires the RefreshRecyclerView to AudioListAdapter and starts the first
 * refresh. loadAudioList sends a signed request, and the key it passes decides whether
 * onRequestSuccess replaces the list or appends to it. The adapter holds the playing row in
 * selectedPosition, which both onItemClick and the playback completion listener update. Tapping a
 * row plays a voice sample, opens a call room after login, status and balance checks, or opens the
 * user's profile.
 */
package com.jt.liaop.personal.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.velnolio.utils.DensityUtils;
import com.velnolio.view.refresh.OnNextPageListener;
import com.velnolio.view.refresh.RefreshRecyclerView;
import com.velnolio.view.rfview.adapter.BaseRecyclerAdapter;
import com.velnolio.view.rfview.adapter.ListCallback;
import com.velnolio.view.rfview.adapter.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.Banner;
import com.jt.liaop.find.audio.entity.AudioOrderEntity;
import com.jt.liaop.find.audio.presents.AudioPlayer;
import com.jt.liaop.find.audio.ui.AudioRoomActivity;
import com.jt.liaop.find.video.VideoRoomActivity;
import com.jt.liaop.personal.PersonalColors;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class HomeListActivity extends BaseActivity {

    /**
     * Request keys passed to requestBuilder, so that onRequestSuccess can tell a load-more reply
     * apart from a refresh reply.
     */
    private static final int REQUEST_LOAD_MORE = 2184;
    private static final int REQUEST_REFRESH = 2457;
    private RecyclerView recyclerView;
    private AudioListAdapter adapter;
    /**
     * Room category from the "type" extra, default 0. Value 1 selects the voice title, voice
     * pricing and AudioRoomActivity; any other value selects the video variants. The value is also
     * sent as room_type.
     */
    private int type;
    /**
     * Gender filter from the "gender" extra, default 2, sent unchanged as the gender request
     * parameter.
     */
    private int gender;
    private SwipeRefreshLayout refreshLayout;
    private RefreshRecyclerView audioListView;
    /**
     * List the adapter is built on. onItemClick and containsUser read rows from it by data
     * position, and its last row's time_stamp anchors the next request.
     */
    private List<AudioOrderEntity> audioList;
    private View emptyView;
    /**
     * Runs when AudioPlayer finishes a sample. It clears the selection and redraws every row, so
     * no row keeps the selected-row play icon after playback ends.
     */
    private MediaPlayer.OnCompletionListener playerCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.home_list;
    }


    /**
     * The title follows type: 1 gives the voice chat title, 0 and 2 give the video chat title, and
     * any other value returns null.
     */
    @Override
    protected String getTitleText() {
        String val = null;
        switch (type){
            case 0:
                val = "视频聊天";
                break;
            case 1:
                val = "声优聊天";
                break;
            case 2:
                val = "视频聊天";
                break;
        }
        return val;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindRootView(View rootView) {
        // The extras are read before the first loadAudioList call, because the request and every
        // bound row depend on type and gender.
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        gender = intent.getIntExtra("gender", 2);
        audioListView = (RefreshRecyclerView)findViewById(R.id.audio_recycler_view);
        audioList = new ArrayList<>();
        adapter = new AudioListAdapter(audioList, null);
        audioListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        audioListView.setAdapter(adapter);
        audioListView.setRefreshEnable(true);
        audioListView.setLoadMoreEnable(true);
        // Scrolling to the end asks for the adapter's next page; pull-to-refresh and the initial
        // load below pass false, which starts again from page 1.
        audioListView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                loadAudioList(true);
            }
        });
        audioListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAudioList(false);
            }
        });
       loadAudioList(false);
    }



    /**
     * Builds the query for one page of 20 rooms and sends it signed. timeStamp is device time in
     * whole seconds plus the application's server time offset, so the signature uses server time;
     * for example, a device clock of 1000 s with an offset of 5 gives "1005". The page is "1" on
     * refresh, or adapter.getPage() + 1 when loading more.
     */
    private void loadAudioList(boolean loadMore) {
        String timeStamp = String.valueOf(System.currentTimeMillis()/1000
                + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put(ParamKeys.GUID, AppUtil.getGuid());
        params.put("room_type", "" + type);
        params.put("gender", "" + gender);
        params.put(ParamKeys.PAGE, loadMore ? String.valueOf(adapter.getPage() + 1) : "1");
        params.put(ParamKeys.PAGE_COUNT, "20");
        // When the list is non-empty, the last row's time_stamp is sent as a paging anchor; an
        // empty list sends no anchor.
        if (audioList != null && audioList.size() != 0) {
            params.put(ParamKeys.TIME_STAMP, String.valueOf(audioList.get(audioList.size() - 1).time_stamp));
        }
        String sign = RequestSigner.sign(UrlConfig.AUDIO_ROOM_LIST_URL, params, timeStamp);
        // The URL returned by RequestSigner is used directly as the request URL, and the chosen
        // key selects the branch that handles the reply.
        requestBuilder().url(sign).requestKey(loadMore ? REQUEST_LOAD_MORE : REQUEST_REFRESH).build().execute();
    }

    /**
     * Shows the empty-state view. The ViewStub is inflated only the first
     * time, because a stub can be inflated only once; later calls just make the view visible
     * again.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            ViewStub emptyLayoutStub = (ViewStub) findViewById(R.id.empty_layout);
            emptyLayoutStub.inflate();
            emptyView = findViewById(R.id.empty_view);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Linear scan that compares user uids and stops at the first match. Load-more uses it to drop
     * rows whose user is already listed, so a host who appears on two pages is shown once. The
     * cost is the list size times the page size for each load.
     */
    private boolean containsUser(List<AudioOrderEntity> list, AudioOrderEntity audioOrderEntity) {
        boolean result = false;
        for (AudioOrderEntity entity : list) {
            if (entity.user.get_uid().equals(audioOrderEntity.user.get_uid())) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * Both branches first end the refresh or load indicator, so it never stays spinning after a
     * reply arrives.
     */
    @Override
    public void onRequestSuccess(int operationCode, String json) {
        super.onRequestSuccess(operationCode, json);
        switch (operationCode) {
            // A refresh replaces everything. adapter.clear also drops the banners, so the header
            // row goes away. A null or empty parse result disables load-more and shows the empty
            // view.
            case REQUEST_REFRESH:
                List<AudioOrderEntity> list = JsonDao.parseAudioOrders(json);
                audioListView.refreshComplete();
                adapter.clear();
                if (list != null && list.size() != 0) {
                    hideEmptyView();
                    adapter.addData(list);
                    // Load-more stays on only when at least 10 rows arrive: 8 rows turn it off,
                    // and a full page of 20 keeps it on.
                    if (list.size() < Integer.valueOf(10)) {
                        audioListView.setLoadMoreEnable(false);
                    } else {
                        audioListView.setLoadMoreEnable(true);
                    }
                } else {
                    audioListView.setLoadMoreEnable(false);
                    showEmptyView();
                }
                // The list is made visible after every refresh reply, whether or not it holds
                // rows.
                audioListView.setVisibility(View.VISIBLE);
                break;
            case REQUEST_LOAD_MORE:
                List<AudioOrderEntity> moreList = JsonDao.parseAudioOrders(json);
                audioListView.refreshComplete();
                if (moreList != null && moreList.size() != 0) {
                    // Only rooms whose user is not already in audioList are appended. An empty
                    // page turns load-more off; a page that is entirely duplicates still leaves it
                    // on.
                    List<AudioOrderEntity> newList = new ArrayList<>();
                    for (AudioOrderEntity audioOrderEntity : moreList) {
                        if (!containsUser(this.audioList, audioOrderEntity)) {
                            newList.add(audioOrderEntity);
                        }
                    }
                    adapter.addData(newList);
                    audioListView.setLoadMoreEnable(true);
                } else {
                    audioListView.setLoadMoreEnable(false);
                }
                break;
        }

    }

    /**
     * Adapter over the room list with an optional header. When banners is non-null and non-empty,
     * adapter position 0 is the banner header (view type 0) and every room row shifts down by one.
     * toDataPosition and toAdapterPosition convert between the two numbering schemes, and every
     * holder reports clicks back through ListCallback to onItemClick.
     */
    class AudioListAdapter extends BaseRecyclerAdapter<AudioOrderEntity> implements ListCallback {
        /**
         * Data position, not adapter position, of the row whose voice sample is playing, or -1
         * when nothing is playing.
         */
        private int selectedPosition = -1;
        /**
         * The constructor is given null and clear resets this to null, so the header exists only
         * after setBanners supplies a non-empty list.
         */
        private List<Banner> banners;

        public AudioListAdapter(List<AudioOrderEntity> audioList, List<Banner> banners) {
            super(audioList);
            this.banners = banners;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = 1;
            if (banners != null && banners.size() != 0 && position == 0) {
                viewType = 0;
            }
            return viewType;
        }

        /**
         * The header adds one row: for example, 20 rooms plus banners give 21 items.
         */
        @Override
        public int getItemCount() {
            if (banners != null && banners.size() != 0) {
                /**
                 *添加一个banner的item到head
                 */
                return super.getItemCount() + 1;
            }

            return super.getItemCount();
        }

        /**
         * Both layouts are inflated without a parent and receive this adapter as their click
         * callback; the only difference between them is the layout.
         */
        public RecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
            RecyclerViewHolder holder;
            if (viewType == 1) {
                // 如果是普通数据，创建正常的view
                View view = View.inflate(getApplicationContext(), R.layout.audio_list_adpter, null);
                holder = new RecyclerViewHolder(view);
                holder.setListCallback(this);
            } else {//如果是轮播图的数据
                //创建head view
                View view = View.inflate(getApplicationContext(), R.layout.layout_audio_list_header_layout, null);
                holder = new RecyclerViewHolder(view);
                holder.setListCallback(this);
            }

            return holder;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            bindItemHolder((RecyclerViewHolder) holder, position);
        }

        public void bindItemHolder(RecyclerViewHolder holder, int position) {
            //绑定head布局中的数据
            if (getItemViewType(position) == 0) {
                SliderLayout sliderLayout = holder.getView(R.id.slider);
                SimpleDraweeView singleImageView = holder.getView(R.id.header_image);
                View rootView = holder.getView(R.id.root_view);
                // The header height is 240/750 of the screen width plus a 10 dp margin. For
                // example, a 1080 px wide screen gives 345 px plus 10 dp. If the computed value is
                // 0, a fixed height of 260 is used and no margin is added.
                int sliderHeight = 240 * DensityUtils.getScreenWidth(getApplicationContext()) / 750;
                rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sliderHeight == 0 ? 260 : sliderHeight + DensityUtils.dp2px(getApplicationContext(), 10)));
                // A single banner shows a static image instead of the slider. Clicks act on
                // advType: 0 opens a web view, 1 opens advInfo as an external ACTION_VIEW intent,
                // 3 opens the user home for advInfo, and 4 opens the top-up page. Types 1 and 3
                // ignore an empty advInfo, and any other type does nothing.
                if (banners.size() == 1) {
                    singleImageView.setVisibility(View.VISIBLE);
                    sliderLayout.setVisibility(View.GONE);
                    singleImageView.setImageURI(Uri.parse(banners.get(0).getImage()));
                    singleImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (banners.get(0).getAdvType()) {
                                case 0:
                                    ActivityNavigator.openWebView(getApplicationContext(), banners.get(0).getAdvInfo(), "");
                                    break;
                                case 1:
                                    if (!TextUtils.isEmpty(banners.get(0).getAdvInfo())) {
                                        Uri url = Uri.parse(banners.get(0).getAdvInfo());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                                        startActivity(intent);
                                    }
                                    break;
                                case 3:
                                    if (!TextUtils.isEmpty(banners.get(0).getAdvInfo())) {
                                        ActivityNavigator.openUserHome(getApplicationContext(), banners.get(0).getAdvInfo());
                                    }
                                    break;
                                case 4:
                                    ActivityNavigator.openTopUpExchange(getApplicationContext(), false);
                                    break;
                            }
                        }
                    });

                } else {
                    singleImageView.setVisibility(View.GONE);
                    sliderLayout.setVisibility(View.VISIBLE);
                    // Existing slides are removed first because the same header holder can be
                    // rebound; without this, each rebind would append a duplicate set of slides.
                    sliderLayout.removeAllSliders();
                    // Each click listener captures its own banner through the final loop variable
                    // and uses the same advType dispatch as the single-image case.
                    for (final Banner banner : banners) {
                        com.daimajia.slider.library.SliderTypes.DefaultSliderView slid = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(getApplicationContext());
                        slid.image(banner.getImage()).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                switch (banner.getAdvType()) {
                                    case 0:
                                        ActivityNavigator.openWebView(getApplicationContext(), banner.getAdvInfo(), "");
                                        break;
                                    case 1:
                                        if (!TextUtils.isEmpty(banner.getAdvInfo())) {
                                            Uri url = Uri.parse(banner.getAdvInfo());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, url);
                                            startActivity(intent);
                                        }
                                        break;
                                    case 3:
                                        if (!TextUtils.isEmpty(banner.getAdvInfo())) {
                                            ActivityNavigator.openUserHome(getApplicationContext(), banner.getAdvInfo());
                                        }
                                        break;
                                    case 4:
                                        ActivityNavigator.openTopUpExchange(getApplicationContext(), false);
                                        break;
                                }
                            }
                        });
                        sliderLayout.addSlider(slid);
                    }
                    sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                    sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    // Slides auto-advance every 4000 ms.
                    sliderLayout.setDuration(4000);
                }


            } else {
                //查看数据集合中对应的值
                int newPSosition = position;
                // The header shifts positions: with banners present, adapter position 3 maps to
                // room index 2.
                if (banners != null && banners.size() != 0) {
                    newPSosition = position - 1;
                }
                AudioOrderEntity item = getItem(newPSosition);
                SimpleDraweeView header = holder.getView(R.id.user_head);
                TextView userName = holder.getView(R.id.user_name);

                TextView userAge = holder.getView(R.id.user_age);
                View sexLine = holder.getView(R.id.sex_line);
                TextView playRecord = holder.getView(R.id.button_play_record);
                ImageView joinButton = holder.getView(R.id.button_join);
                View rootView = holder.getView(R.id.root_view);
                TextView audioPrice = holder.getView(R.id.audio_price);
                TextView desc = holder.getView(R.id.tv_desc);

                TextView tv1 = holder.getView(R.id.tag_1);
                TextView tv2 = holder.getView(R.id.tag_2);
                TextView tv3 = holder.getView(R.id.tag_3);
                View tagLayout = holder.getView(R.id.user_tag_layout);
                View buttonContainer = holder.getView(R.id.button_container);
                // The avatar is set only when a logo URL exists; otherwise the recycled view keeps
                // the image it showed before.
                if (item.user != null && !TextUtils.isEmpty(item.user.getLogo_big())) {
                    header.setImageURI(Uri.parse(item.user.getLogo_big()));
                }
                // Data positions are compared, so the header offset has no effect. The row that is
                // playing gets one background, and every other row gets the other.
                playRecord.setBackgroundResource(selectedPosition == newPSosition ? R.drawable.fx_liebiao_bofang : R.drawable.fx_liebiao_zanting);
                userName.setText(item.user.getNickname());
                userAge.setText(String.valueOf(item.user.getAge()));
                userAge.setCompoundDrawablesWithIntrinsicBounds(item.user.isMan() ? R.drawable._12_bai_nan_ : R.drawable._12_bai_nv_, 0, 0, 0);
                userAge.setBackgroundResource(item.user.isMan() ? R.drawable.male_gender_background : R.drawable.female_gender_background);
                sexLine.setBackgroundColor(item.user.isMan() ? Color.DKGRAY : 0xFFE72A2E);
                Log.d("HomeList", "type" + type);
                // Voice rooms with status 1 show now_price divided by 100 (250 shows as 2.5) or
                // the free label when the price is 0; any other status shows the talking label.
                // Video rooms use the user's video_price in the same way, with no free case, and
                // show the videoing label when the status is not 1.
                if (type == 1) {
                    if (item.audioroom.status== 1) {
                        joinButton.setImageResource(R.drawable.zx_dadianhu);
                        audioPrice.setText(item.audioroom.now_price== 0 ? getString(R.string.str_free) : getString(R.string.str_audio_room_price, item.audioroom.now_price / 100.0f));
                        audioPrice.setTextColor(-46460);
                    } else {
                        joinButton.setImageResource(R.drawable.fx_sy_dadianhu);
                        audioPrice.setText(R.string.str_talking);
                        audioPrice.setTextColor(-12486);
                    }
                } else {
                    if (item.audioroom.status== 1) {
                        joinButton.setImageResource(R.drawable.zx_shipin3x);
                        audioPrice.setText(getString(R.string.str_audio_room_price, item.user.getVideo_price() / 100.0f));
                        audioPrice.setTextColor(-46460);
                    } else {
                        joinButton.setImageResource(R.drawable.zx_shipinzhong3x);
                        audioPrice.setText(R.string.str_videoing);
                        audioPrice.setTextColor(-12486);
                    }
                }
                desc.setText(item.user.getDesc());
                // At most three tags are shown. A longer list is cut to its first three inside the
                // item itself, so later binds already see three. Each shown tag gets a random
                // color from PersonalColors, so the colors change on every rebind; unused tag
                // views are hidden.
                if (item.personal_tags != null && item.personal_tags.size() > 0) {
                    tagLayout.setVisibility(View.VISIBLE);
                    if (item.personal_tags != null && item.personal_tags.size() > 3) {
                        item.personal_tags = item.personal_tags.subList(0, 3);
                    }
                    tv1.setVisibility(View.VISIBLE);
                    int len = new Random().nextInt(PersonalColors.colors.length);
                    ((GradientDrawable) tv1.getBackground()).setColor(PersonalColors.colors[len]);
                    tv1.setText(item.personal_tags.get(0));
                    if (item.personal_tags != null && item.personal_tags.size() > 1) {
                        tv2.setVisibility(View.VISIBLE);
                        len = new Random().nextInt(PersonalColors.colors.length);
                        ((GradientDrawable) tv2.getBackground()).setColor(PersonalColors.colors[len]);
                        tv2.setText(item.personal_tags.get(1));
                        if (item.personal_tags != null && item.personal_tags.size() > 2) {
                            tv3.setVisibility(View.VISIBLE);
                            len = new Random().nextInt(PersonalColors.colors.length);
                            ((GradientDrawable) tv3.getBackground()).setColor(PersonalColors.colors[len]);
                            tv3.setText(item.personal_tags.get(2));
                        } else {
                            tv3.setVisibility(View.GONE);
                        }
                    } else {
                        tv2.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                    }
                } else {
                    tagLayout.setVisibility(View.GONE);
                }

                // The duration is followed by a double-quote mark; for example, 15 shows as 15".
                playRecord.setText(item.user.getUrl_duration() + "\"");
                // The holder is the click listener for all three views, and the callback set at
                // creation routes each click to onItemClick with its position.
                joinButton.setOnClickListener(holder);
                playRecord.setOnClickListener(holder);
                rootView.setOnClickListener(holder);
           
            }


        }

        /**
         * Clearing also drops the banners, so after a refresh the header row is gone until
         * setBanners is called again.
         */
        @Override
        public void clear() {
            super.clear();
            if (banners != null) {
                banners = null;
            }
        }

        public void setBanners(List<Banner> banners) {
            this.banners = banners;
        }

        /**
         * Converts an adapter position to a data index: with a header, 1 becomes 0; without a
         * header, the position is unchanged.
         */
        public int toDataPosition(int position) {
            int newPosition = position;
            if (banners != null && banners.size() != 0) {
                newPosition = position - 1;
            }
            return newPosition;
        }

        /**
         * Inverse of toDataPosition: with a header, data index 0 becomes adapter position 1.
         */
        public int toAdapterPosition(int position) {
            int newPosition = position;
            if (banners != null && banners.size() != 0) {
                newPosition = position + 1;
            }
            return newPosition;
        }

        @Override
        public void onItemClick(View childView, int position) {
            // The click arrives in adapter coordinates and is converted to a data index before
            // audioList is read.
            final int newPosition = adapter.toDataPosition(position);
            switch (childView.getId()) {
                // Tapping the row that is playing stops playback and clears the selection. Tapping
                // another row stops any current sample, plays this row's listen_url with the
                // completion listener, and marks the row as selected. The redraw converts back to
                // an adapter position so the header offset is respected.
                case R.id.button_play_record:
                    if (adapter.selectedPosition == newPosition) {
                        adapter.selectedPosition = -1;
                        adapter.notifyDataSetChanged();
                        AudioPlayer.stopPlaying();
                    } else {
                        if (adapter.selectedPosition != -1) {
                            AudioPlayer.stopPlaying();
                        }
                        AudioPlayer.playUrl(HomeListActivity.this, audioList.get(newPosition).user.getListen_url(), playerCompletionListener, null);
                        adapter.selectedPosition = newPosition;
                    }
                    adapter.notifyItemChanged(adapter.toAdapterPosition(newPosition));
                    break;
                // The checks run in this order: do-not-disturb, login (a bound phone), not calling
                // yourself, room status, then a diamond balance of at least now_price. Each
                // failure shows a toast and stops.
                case R.id.button_join:
                    //如果对方的状态是勿扰状态
                    if (audioList.get(newPosition).user.getDisturb_mode() == 1) {
                        ToastUtil.showShortToast(getApplicationContext(), "该用户正在勿扰中！换个房间试试吧～");
                    } else {
                        if (LoginManager.getInstance().hasUserPhone()) {
                            if(audioList.get(newPosition).user.get_uid().equals(HeydoApplication.instance.getUserInfo().getUser().get_uid())){
                                ToastUtil.showShortToast(HomeListActivity.this,"不能打给自己");
                                return;
                            }
                            //2、3 对方忙碌中，4 对方已离线
                            if (audioList.get(newPosition).audioroom.status == 2 || audioList.get(newPosition).audioroom.status == 3) {
                                ToastUtil.showShortToast(HomeListActivity.this, "非常抱歉啦，您呼叫的播主正聊的火热呢，您可以换个房间看看呢！");
                                return;
                            } else if (audioList.get(newPosition).audioroom.status == 4) {
                                ToastUtil.showShortToast(HomeListActivity.this, "对方已离线");
                                return;
                            }else{
                                 /*对方满足条件的情况下,判断余额是否足够*/
                                if (HeydoApplication.instance.getUserInfo().getUser().getDiamond() < audioList.get(newPosition).audioroom.now_price) {
                                    ToastUtil.showShortToast(HomeListActivity.this, getString(R.string.tips_lack_of_money));
                                    return;
                                }
                            }
                            
                            // Voice rooms open AudioRoomActivity and all others open
                            // VideoRoomActivity. Both receive is_host false, the room id as
                            // channel_id and the user's uid as userphone.
                            Intent intent = null;
                            final HashMap<String, String> map = new HashMap<>();
                            if(type == 1){
                                intent = new Intent(HomeListActivity.this, AudioRoomActivity.class);
                                map.put("chat_price", String.valueOf(audioList.get(newPosition).audioroom.now_price));
                            }else{
                                intent = new Intent(HomeListActivity.this, VideoRoomActivity.class);
                                map.put("video_price",String.valueOf(audioList.get(newPosition).audioroom.getVideo_price()));
                            }
                            intent.putExtra("is_host", false);
                            intent.putExtra("channel_id", audioList.get(newPosition).audioroom.id);
                            intent.putExtra("userphone",audioList.get(newPosition).user.get_uid());
                            startActivity(intent);
                        } else {
                            LoginManager.getInstance().openLoginPage(HomeListActivity.this);
                        }
                    }
                    break;
                // Any other clicked view, such as the row root, opens the user's profile, or the
                // login page when no phone is bound.
                default:
                    if (LoginManager.getInstance().hasUserPhone()) {
                        ActivityNavigator.openUserHome(HomeListActivity.this, audioList.get(newPosition).user.get_uid());
                    } else {
                        LoginManager.getInstance().openLoginPage(HomeListActivity.this);
                    }
                    break;
            }
        }
    }
}
