/*
 * Shows a paged list of audio-room entries from the server, with pull-to-refresh, load-more, a
 * filter screen and playback of each row's clip. Refresh, load-more and a returned filter all go
 * through loadData, which signs a request tagged REFRESH_REQUEST or LOAD_MORE_REQUEST.
 * onRequestSuccess and onRequestError then rebuild or extend the adapter and decide whether
 * load-more stays on. The adapter's selectedPosition is state shared by row taps, the player's
 * completion listener, refresh and teardown, and it picks which row shows the playing icon. Row
 * clicks reach this fragment through the ListCallback set on every holder.
 */
package com.jt.liaop.find.audio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnolio.utils.DensityUtils;
import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.view.refresh.OnNextPageListener;
import com.velnolio.view.refresh.RefreshRecyclerView;
import com.velnolio.view.rfview.adapter.BaseRecyclerAdapter;
import com.velnolio.view.rfview.adapter.ListCallback;
import com.velnolio.view.rfview.adapter.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseFragment;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.find.audio.entity.AudioOrderEntity;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.find.audio.presents.AudioPlayer;
import com.jt.liaop.personal.PersonalColors;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.personal.me.SelectActivity;
import com.jt.liaop.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Acts as the ListCallback for every row holder, so row clicks arrive in onItemClick with the
 * tapped view and its adapter position.
 */
public class AudioListFragment extends BaseFragment implements ListCallback {

    /**
     * Request keys given to requestBuilder and matched in onRequestSuccess and onRequestError,
     * which tell a first-page reload from a next-page append.
     */
    private static final int REFRESH_REQUEST = 0x01;
    private static final int LOAD_MORE_REQUEST = 0x02;
    /**
     * Filter values sent as gender and room_type. Both start at 2 and are replaced by the extras
     * the filter screen returns, falling back to 2 when an extra is missing.
     */
    private int genderFilter = 2;
    private int styleFilter = 2;
    private RefreshRecyclerView recyclerView;
    private AudioAdapter adapter;
    /**
     * List handed to the adapter at setup. loadData reads the time_stamp of its last item, and
     * containsUser and onItemClick read entries from it.
     */
    private List<AudioOrderEntity> audioOrders;
    public AgoraManager agoraManager;
    private LinearLayout placeholderLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agoraManager = new AgoraManager(getActivity(), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.audio_list_fragment, null);
        // The placeholder is made only once per fragment instance, so a view recreated later
        // reuses it.
        if (placeholderLayout == null) {
            placeholderLayout = new LinearLayout(getActivity());

            // Height is 240/750 of the screen width. For example, 1080 px wide gives 1080*240/750
            // = 345 px, and a width of 0 gives 0, which falls back to 260.
            int height = DensityUtils.getScreenWidth(getActivity()) * 240 / 750;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height == 0 ? 260 : height);

            placeholderLayout.setLayoutParams(layoutParams);
        }
        setupViews(view);
        return view;
    }

    /**
     * Each call makes a fresh, empty list and adapter, so the view starts with no rows until a
     * load replies.
     */
    private void setupViews(View rootView) {
        recyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.audio_recycler_view);
        audioOrders = new ArrayList<>();
        adapter = new AudioAdapter(audioOrders);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshEnable(true);
        recyclerView.setLoadMoreEnable(true);
        // Scrolling to the end asks for the next page, and pulling down reloads page one.
        recyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                loadData(true);
            }
        });
        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
        ImageView rightButton = (ImageView) rootView.findViewById(R.id.right_button);
        rightButton.setImageResource(R.drawable.zx_shaixuan);
        rightButton.setVisibility(View.VISIBLE);
        // The filter button opens SelectActivity under request code 888, which onActivityResult
        // matches.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectActivity.class);
                startActivityForResult(intent, 888);
            }
        });
        View backBtn = rootView.findViewById(R.id.img_back_btn);
        backBtn.setVisibility(View.GONE);
        TextView title = (TextView) rootView.findViewById(R.id.center_text);
        title.setText(R.string.str_home);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the filter screen applies. The new filters are stored first, then
        // page one is reloaded with them.
        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            genderFilter = data.getIntExtra("gender", 2);
            styleFilter = data.getIntExtra("style", 2);
            loadData(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load of page one, once the host activity exists.
        loadData(false);
    }

    @Override
    public void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);
        List<AudioOrderEntity> audioOrderEntities;
        switch (requestCode) {
            case REFRESH_REQUEST:
                // A refresh replaces everything. The playing clip is stopped and the rows are
                // cleared before the new page is added, so selectedPosition never points into the
                // old rows.
                audioOrderEntities = JsonDao.parseAudioOrders(result);
                recyclerView.refreshComplete();
                stopClip();
                adapter.clear();
                // A null or empty result shows the empty view and turns load-more off.
                if (audioOrderEntities == null || audioOrderEntities.size() == 0) {
                    recyclerView.setLoadMoreEnable(false);
                    showEmptyView();
                } else {
                    hideEmptyView();
                    adapter.addData(audioOrderEntities);
                    // Load-more stays on only when the first page has at least 10 items. For
                    // example, 7 items turns it off, and 10 or more keeps it on.
                    if (audioOrderEntities.size() < 10) {
                        recyclerView.setLoadMoreEnable(false);
                    } else {
                        recyclerView.setLoadMoreEnable(true);
                    }
                }
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case LOAD_MORE_REQUEST:
                // Appending leaves playback and selectedPosition as they are; stopClip is not
                // called here.
                audioOrderEntities = JsonDao.parseAudioOrders(result);
                recyclerView.refreshComplete();
                // An empty next page is taken as the end of the list and turns load-more off.
                if (audioOrderEntities == null || audioOrderEntities.size() == 0) {
                    recyclerView.setLoadMoreEnable(false);
                } else {
                    // Items whose user uid already appears in audioOrders are dropped. Load-more
                    // stays on even when every item in the page was a duplicate.
                    List<AudioOrderEntity> temp = new ArrayList<>();
                    //去重
                    for (AudioOrderEntity entity : audioOrderEntities) {
                        if (!containsUser(audioOrders, entity)) {
                            temp.add(entity);
                        }
                    }
                    adapter.addData(temp);
                    recyclerView.setLoadMoreEnable(true);
                }
                break;
        }
    }

    /**
     * A linear scan that compares user uids with equals and returns true at the first match. Each
     * entity in both lists needs a non-null user and uid.
     */
    private boolean containsUser(List<AudioOrderEntity> audioOrders, AudioOrderEntity entity) {
        for (AudioOrderEntity enti : audioOrders) {
            if (enti.user.get_uid().equals(entity.user.get_uid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String result) {
        super.onRequestError(requestCode, status, result);
        switch (requestCode) {
            case REFRESH_REQUEST:
                // A failed reload shows the empty view and drops all rows. A failed load-more only
                // ends the spinner and keeps both the rows and the load-more setting.
                showEmptyView();
                recyclerView.refreshComplete();
                adapter.clear();
                adapter.notifyDataSetChanged();

                break;
            case LOAD_MORE_REQUEST:
                recyclerView.refreshComplete();

                break;
        }
    }

    /**
     * Builds and sends the list request. A load-more asks for the adapter's page plus one and a
     * refresh asks for page 1, with 20 per page in both cases.
     */
    private void loadData(boolean isLoadMore) {
        // The signing time is local epoch seconds plus the application's server time offset. For
        // example, 1000 s plus an offset of 5 gives 1005.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put(ParamKeys.GUID, AppUtil.getGuid());
        params.put("gender", "" + genderFilter);
        params.put("room_type", "" + styleFilter);
        params.put(ParamKeys.PAGE, isLoadMore ? String.valueOf(adapter.getPage() + 1) : "1");
        params.put(ParamKeys.PAGE_COUNT, "20");
        // Whenever the list is non-empty, on a refresh as well, the last item's time_stamp is also
        // sent.
        if (audioOrders != null && audioOrders.size() != 0) {
            params.put(ParamKeys.TIME_STAMP, String.valueOf(audioOrders.get(audioOrders.size() - 1).time_stamp));
        }
        // The URL returned by RequestSigner is the one requested, and the request key routes the
        // reply to the matching branch in the callbacks.
        String url = RequestSigner.sign(UrlConfig.AUDIO_ROOM_LIST_URL, params, timeStamp);
        requestBuilder()
                .url(url)
                .requestKey(isLoadMore ? LOAD_MORE_REQUEST : REFRESH_REQUEST)
                .build()
                .execute();
    }

    /**
     * Runs when a clip ends by itself. It clears the selection and redraws every row, so no row
     * keeps the playing icon.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(View v, int position) {
        // Every row action first needs a login with a phone. Without one, the login screen opens
        // and the tap is dropped.
        if (!LoginManager.getInstance().hasUserPhone()) {
            ActivityNavigator.openLogin(getActivity());
            return;
        }
        switch (v.getId()) {
            case R.id.play_audio:
                // Tapping the playing row again stops it. Tapping another row stops any current
                // clip, redraws that row, then plays the tapped row's listen URL. For example,
                // with row 2 playing, a tap on row 5 stops the clip, redraws row 2, plays row 5
                // and sets selectedPosition to 5.
                if (adapter.selectedPosition == position) {
                    adapter.selectedPosition = -1;
                    adapter.notifyDataSetChanged();
                    AudioPlayer.stopPlaying();
                } else {
                    if (adapter.selectedPosition != -1) {
                        AudioPlayer.stopPlaying();
                        adapter.notifyItemChanged(adapter.selectedPosition);
                    }

                    AudioPlayer.playUrl(getActivity(), audioOrders.get(position).user.getListen_url(), completionListener, null);
                    adapter.selectedPosition = position;
                }
                // The tapped row is refreshed here; a row that stopped playing is refreshed above.
                adapter.notifyItemChanged(position);
                break;
            // Any other clickable view, here the row root, opens that user's home page with type
            // 2.
            default:
                if (!LoginManager.getInstance().hasUserPhone()) {
                    LoginManager.getInstance().openLoginPage(getActivity());
                    return;
                }
                ActivityNavigator.openUserHomeWithType(getActivity(), audioOrders.get(position).user.get_uid(), 2);
                break;
        }
    }

    private View emptyView;

    /**
     * The ViewStub is inflated only the first time, and later calls reuse the cached view.
     * getView() must be non-null, so this has to run while the fragment's view exists.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            ((ViewStub) getView().findViewById(R.id.empty_layout)).inflate();
            emptyView = getView().findViewById(R.id.empty_view);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops any playing clip before teardown, so playback does not outlive the list.
        stopClip();
        super.onDestroy();
    }

    /**
     * Stops the clip a row is playing, if any, and marks no row as playing.
     */
    private void stopClip() {
        // Rows are not redrawn here. The refresh path clears the adapter next, and onDestroy is
        // tearing down.
        if (adapter != null && adapter.selectedPosition != -1) {
            adapter.selectedPosition = -1;
            AudioPlayer.stopPlaying();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Logger.e("devtrace", "audioList hide");
        } else {
            Logger.e("devtrace", "audioList show");
        }
    }

    /**
     * Binds rows from getItem, and the play icon of each row follows selectedPosition.
     */
    class AudioAdapter extends BaseRecyclerAdapter {
        public AudioAdapter(List<AudioOrderEntity> data) {
            super(data);
        }

        /**
         * Index of the row whose clip is playing, with -1 meaning none is playing. A successful
         * refresh and onDestroy reset it and stop the clip; load-more leaves it unchanged.
         */
        private int selectedPosition = -1;

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            bindHolder((RecyclerViewHolder) holder, position);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        /**
         * Every holder gets the fragment as its ListCallback, which is how the clicks registered
         * in bindHolder reach onItemClick.
         */
        public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.audio_list_adpter_new, parent, false);
            RecyclerViewHolder holder = new RecyclerViewHolder(itemView);
            holder.setListCallback(AudioListFragment.this);
            return holder;
        }

        public void bindHolder(RecyclerViewHolder holder, final int position) {
            final AudioOrderEntity entity = (AudioOrderEntity) getItem(position);
            SimpleDraweeView userHead = (SimpleDraweeView) holder.getView(R.id.user_head);
            TextView userName = (TextView) holder.getView(R.id.user_name);
            TextView userAge = (TextView) holder.getView(R.id.user_age);
            ImageView audioIv = (ImageView) holder.getView(R.id.play_audio);
            ImageView playVideoIv = (ImageView) holder.getView(R.id.iv_play_video);
            View userRootLayout = holder.getView(R.id.root_view);
            TextView descTv = (TextView) holder.getView(R.id.tv_desc);

            //标签
            TextView tag1 = (TextView) holder.getView(R.id.tag_1);
            TextView tag2 = (TextView) holder.getView(R.id.tag_2);
            TextView tag3 = (TextView) holder.getView(R.id.tag_3);
            View tagLayout = holder.getView(R.id.user_tag_layout);

            playVideoIv.setVisibility(entity.audioroom.getIs_video_auth() == 0 ? View.GONE : View.VISIBLE);//是否认证视频 0否1是
            // Without a user or a big logo the image is cleared, so a reused holder does not keep
            // the previous avatar.
            if(entity.user != null && !TextUtils.isEmpty(entity.user.getLogo_big())) {
                userHead.setImageURI(Uri.parse(entity.user.getLogo_big()));
            } else {
                userHead.setImageURI((Uri) null);
            }
            // The selected row shows the playing icon and every other row shows the play icon, so
            // redrawing one row is enough to update it.
            audioIv.setImageResource(selectedPosition == position ? R.drawable.zx_zanting : R.drawable.zx_bofang);
            userName.setText(entity.user.getNickname());
            userAge.setText(String.valueOf(entity.user.getAge()));
            userAge.setCompoundDrawablesWithIntrinsicBounds(entity.user.isMan() ? R.drawable.zx_nan_ : R.drawable.zx_nv_, 0, 0, 0);
            userAge.setBackgroundResource(entity.user.isMan() ? R.drawable.male_gender_background : R.drawable.female_gender_background);
            descTv.setText(entity.user.getDesc());

            if (entity.personal_tags != null && entity.personal_tags.size() > 0) {
                tagLayout.setVisibility(View.VISIBLE);
                // Tags are capped at 3 by replacing the entity's own list with a sub-list of its
                // first three.
                if (entity.personal_tags.size() > 3) entity.personal_tags = entity.personal_tags.subList(0, 3);
                tag1.setVisibility(View.VISIBLE);
                // Each bind picks a new random colour for each tag, so a tag's colour can change
                // whenever its row is rebound. The tag background must be a GradientDrawable for
                // the cast below.
                int index1 = new Random().nextInt(PersonalColors.colors.length);

                GradientDrawable background1 = (GradientDrawable) tag1.getBackground();
                background1.setCornerRadius(4);//设定圆角
                background1.setStroke(1, PersonalColors.colors[index1]);//宽度，颜色
                tag1.setText(entity.personal_tags.get(0));
                tag1.setTextColor(PersonalColors.colors[index1]);
                tag1.setBackground(background1);

                // Tags two and three are shown only when present and hidden otherwise, because
                // holders are reused.
                if (entity.personal_tags.size() > 1) {
                    tag2.setVisibility(View.VISIBLE);
                    int index2 = new Random().nextInt(PersonalColors.colors.length);
                    GradientDrawable background2 = (GradientDrawable) tag2.getBackground();
                    background2.setCornerRadius(4);//设定圆角
                    background2.setStroke(1, PersonalColors.colors[index2]);//宽度，颜色
                    tag2.setText(entity.personal_tags.get(1));
                    tag2.setTextColor(PersonalColors.colors[index2]);
                    tag2.setBackground(background2);
                } else {
                    tag2.setVisibility(View.GONE);
                }
                if (entity.personal_tags.size() > 2) {
                    tag3.setVisibility(View.VISIBLE);
                    int index3 = new Random().nextInt(PersonalColors.colors.length);
                    GradientDrawable background3 = (GradientDrawable) tag3.getBackground();
                    background3.setCornerRadius(4);//设定圆角
                    background3.setStroke(1, PersonalColors.colors[index3]);//宽度，颜色
                    tag3.setText(entity.personal_tags.get(2));
                    tag3.setTextColor(PersonalColors.colors[index3]);
                    tag3.setBackground(background3);
                } else {
                    tag3.setVisibility(View.GONE);
                }
            } else {
                tagLayout.setVisibility(View.GONE);
            }

            // The play button is hidden when the user's clip duration is 0. Both it and the row
            // root send clicks through the holder.
            audioIv.setVisibility(entity.user.getUrl_duration() == 0 ? View.GONE : View.VISIBLE);
            audioIv.setOnClickListener(holder);
            userRootLayout.setOnClickListener(holder);
        }

        @Override
        public void clear() {
            super.clear();
        }

    }

}
