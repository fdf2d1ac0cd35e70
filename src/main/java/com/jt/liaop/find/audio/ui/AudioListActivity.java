/*
 * Shows a paged, pull-to-refresh list of audio-room entries fetched by signed server requests,
 * each row with avatar, profile text, up to three coloured tags and a button that plays the user's
 * voice clip. onCreate builds the list and asks for page 1. Swipe-refresh and a filter result from
 * SelectActivity also ask for page 1, scrolling to the end asks for the next page, and the request
 * key routes each response to the replace or append branch. The adapter's playingPosition,
 * together with static AudioPlayer calls, tracks which row is playing; taps, clip completion, a
 * successful refresh and onDestroy move or reset it.
 */
package com.jt.liaop.find.audio.ui;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.velnolio.view.refresh.OnNextPageListener;
import com.velnolio.view.refresh.RefreshRecyclerView;
import com.velnolio.view.rfview.adapter.BaseRecyclerAdapter;
import com.velnolio.view.rfview.adapter.ListCallback;
import com.velnolio.view.rfview.adapter.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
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
 *  语音房间列表界面
 */
public class AudioListActivity extends BaseActivity implements View.OnClickListener, ListCallback {

    /**
     * Request keys passed to requestBuilder; onRequestSuccess and onRequestError switch on them,
     * so REQUEST_REFRESH replaces the rows and REQUEST_LOAD_MORE appends to them.
     */
    private static final int REQUEST_REFRESH = 1;
    private static final int REQUEST_LOAD_MORE = 2;
    /**
     * Handed to the adapter at construction and read by the activity for click positions, the
     * duplicate-user check and the last row's time_stamp.
     */
    private List<AudioOrderEntity> audioOrders;
    private RefreshRecyclerView recyclerView;
    private AudioListAdapter adapter;
    /**
     * Both filters start at 2, are replaced by the "gender" and "style" extras of the
     * SelectActivity result (falling back to 2 when missing), and are sent as "gender" and
     * "room_type".
     */
    private int genderFilter = 2;
    private int roomTypeFilter = 2;

    /**
     * Stays null until the first showEmptyView call inflates the ViewStub; hideEmptyView relies on
     * that null to skip work.
     */
    private View emptyView;
    public AgoraManager agoraManager;
    private LinearLayout linearLayout;

    /**
     * onCreate sets the layout itself with setContentView, so these base-class hooks return 0 or
     * null or do nothing.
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
    protected void bindRootView(View rootView) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.agoraManager = new AgoraManager(this, null);
        setContentView(R.layout.audio_list_fragment);
        // setupList must run before the first request, because the response handlers use
        // recyclerView and adapter without null checks.
        setupList();
        requestAudioList(false);
    }

    /**
     * Wires the back button, the recycler with an adapter over an initially empty list, the
     * refresh and next-page listeners, the filter button and the title text.
     */
    private void setupList() {
        ImageView img_back_btn = (ImageView) findViewById(R.id.img_back_btn);
        img_back_btn.setOnClickListener(this);;
        recyclerView = (RefreshRecyclerView) findViewById(R.id.audio_recycler_view);
        audioOrders = new ArrayList<>();
        adapter = new AudioListAdapter(audioOrders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Load-more starts enabled; onRequestSuccess later turns it off when a page comes back
        // short or empty.
        recyclerView.setRefreshEnable(true);
        recyclerView.setLoadMoreEnable(true);
        // Reaching the end asks for the adapter's next page, and the response is appended through
        // the REQUEST_LOAD_MORE branch.
        recyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                requestAudioList(true);
            }
        });
        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAudioList(false);
            }
        });

        // The filter button opens SelectActivity with request code 888; onActivityResult matches
        // the same code to apply the chosen filters.
        ImageView rightView = (ImageView) findViewById(R.id.right_button);
        rightView.setImageResource(R.drawable.zx_shaixuan);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AudioListActivity.this, SelectActivity.class);
                startActivityForResult(intent, 888);
            }
        });
        TextView centerText = (TextView) findViewById(R.id.center_text);
        centerText.setText(R.string.str_home);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 888 && resultCode == RESULT_OK) {
            genderFilter = data.getIntExtra("gender", 2);
            roomTypeFilter = data.getIntExtra("style", 2);
            requestAudioList(false);
        }
    }

    @Override
    public void onRequestSuccess(int requestType, String json) {
        super.onRequestSuccess(requestType, json);
        switch (requestType) {
            case REQUEST_REFRESH:
                // A refresh stops any playing clip before clearing, so playingPosition never
                // points at a row that has just been replaced.
                List<AudioOrderEntity> orderEntities = JsonDao.parseAudioOrders(json);
                recyclerView.refreshComplete();
                stopClip();
                adapter.clear();
                // A null or empty page shows the empty view and disables load-more, since there is
                // nothing further to page through.
                if (orderEntities == null || orderEntities.size() == 0) {
                    recyclerView.setLoadMoreEnable(false);
                    showEmptyView();
                } else {
                    hideEmptyView();
                    adapter.addData(orderEntities);
                    // Fewer than 10 entries disables load-more, though each request asks for 20;
                    // for example 15 entries keep it on, 9 turn it off.
                    if (orderEntities.size() < 10) {
                        recyclerView.setLoadMoreEnable(false);
                    } else {
                        recyclerView.setLoadMoreEnable(true);
                    }
                }
                // The list is made visible in both branches, so the empty view and list visibility
                // are handled independently.
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case REQUEST_LOAD_MORE:
                // Entries whose user uid already appears in audioOrders are dropped before
                // appending; for example existing uids A and B with a page of B and C appends only
                // C.
                orderEntities = JsonDao.parseAudioOrders(json);
                recyclerView.refreshComplete();
                if (orderEntities != null && orderEntities.size() != 0) {
                    List<AudioOrderEntity> result = new ArrayList<>();
                    for (AudioOrderEntity tmp : orderEntities) {
                        if (!isSameUser(audioOrders, tmp)) {
                            result.add(tmp);
                        }
                    }
                    adapter.addData(result);
                    // Any non-empty page keeps load-more on, even if every entry was a duplicate;
                    // only an empty or null page turns it off.
                    recyclerView.setLoadMoreEnable(true);
                } else {
                    recyclerView.setLoadMoreEnable(false);
                }
                break;
        }
    }

    /**
     * Linear scan comparing user uids with equals, so appending m entries to n rows costs up to m
     * times n comparisons; each entry needs a non-null user and uid or the call throws.
     */
    private boolean isSameUser(List<AudioOrderEntity> audioOrders, AudioOrderEntity tmp) {
        for (AudioOrderEntity tmpEntity : audioOrders) {
            if (tmpEntity.user.get_uid().equals(tmp.user.get_uid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestError(int requestType, FProtocol.NetDataProtocol.ResponseStatus rs, String json) {
        super.onRequestError(requestType, rs, json);
        switch (requestType) {
            case REQUEST_REFRESH:
                showEmptyView();
                recyclerView.refreshComplete();
                adapter.clear();
                // Notifies explicitly so the emptied adapter is redrawn.
                adapter.notifyDataSetChanged();
                break;
            case REQUEST_LOAD_MORE:
                recyclerView.refreshComplete();
                break;
        }
    }

    private void requestAudioList(boolean isLoadMore) {
        // Seconds since the epoch shifted by the server offset; for example 5,250 ms gives 5 s,
        // and an offset of 3 makes it 8. Signing uses this value.
        long timeStamp = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        String time = String.valueOf(timeStamp);
        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put("gender", genderFilter + "");
        params.put("room_type", roomTypeFilter + "");
        // A refresh always asks for page "1"; a load-more asks for the adapter's current page plus
        // one, so page 2 leads to a request for "3".
        params.put(Const2.ParamKeys.PAGE, isLoadMore ? String.valueOf(adapter.getPage() + 1) : "1");
        params.put(Const2.ParamKeys.PAGE_COUNT, "20");
        // The last row's time_stamp is sent whenever rows exist, including on a refresh, because
        // the rows are only cleared once the refresh response arrives.
        if (audioOrders != null && audioOrders.size() != 0) {
            params.put(Const2.ParamKeys.TIME_STAMP, String.valueOf(audioOrders.get(audioOrders.size() - 1).time_stamp));
        }
        String url = RequestSigner.sign(Const2.UrlConfig.AUDIO_ROOM_LIST_URL, params, time);
        // The request key chosen here decides which branch of onRequestSuccess or onRequestError
        // handles the response.
        requestBuilder().url(url).requestKey(isLoadMore ? REQUEST_LOAD_MORE : REQUEST_REFRESH).build().execute();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!LoginManager.getInstance().hasUserPhone()) {
            ActivityNavigator.openLogin(this);
        } else {
            // 只根据view的id区分按钮
            switch (view.getId()) {
            // Tapping the playing row stops it and clears the mark; tapping another row stops the
            // old clip, redraws the old row and plays the new one. For example with row 3 playing,
            // tapping row 5 redraws 3 and marks 5.
            case R.id.play_audio:
                if (adapter.playingPosition == position) {
                    adapter.playingPosition = -1;
                    adapter.notifyDataSetChanged();
                    AudioPlayer.stopPlaying();
                } else {
                    if (adapter.playingPosition != -1) {
                        // 停止之前的播放
                        AudioPlayer.stopPlaying();
                        adapter.notifyItemChanged(adapter.playingPosition);
                    }
                    // 播放
                    AudioPlayer.playUrl(AudioListActivity.this, audioOrders.get(position).user.getListen_url(), playCompletionListener, null);
                    // playingPosition is an adapter index. A successful refresh resets it and
                    // stops playback; a failed refresh clears the rows without resetting it.
                    adapter.playingPosition = position;
                }
                // Redraws the tapped row so its button switches between the pause and play icons.
                adapter.notifyItemChanged(position);
                break;
            // Any other view in the row, such as the row root, opens the user's home page with
            // type 2.
            default:
                if (!LoginManager.getInstance().hasUserPhone()) {
                    LoginManager.getInstance().openLoginPage(this);
                    return;
                }
                // 跳转到个人详情
                ActivityNavigator.openUserHomeWithType(this, audioOrders.get(position).user.get_uid(), 2);
                break;
            }
        }
    }

    /**
     * When a clip ends on its own, the mark is cleared and all rows are redrawn so no row keeps
     * the pause icon.
     */
    private MediaPlayer.OnCompletionListener playCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            adapter.playingPosition = -1;
            adapter.notifyDataSetChanged();
        }
    };

    private void showEmptyView() {
        // A ViewStub can be inflated only once because it removes itself from the layout, so the
        // inflated view is cached and later calls only change its visibility.
        if (emptyView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.empty_layout);
            viewStub.inflate();
            emptyView = findViewById(R.id.empty_view);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the empty view was never inflated.
     */
    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the activity.
        switch (v.getId()){
            case R.id.img_back_btn:
                finish();
                break;
        }
    }


    /**
     * Recycler adapter whose rows report taps to the activity; playingPosition is read and written
     * directly by the activity and by the playback callbacks.
     */
    class AudioListAdapter extends BaseRecyclerAdapter {

        public AudioListAdapter(List<AudioOrderEntity> audioOrders) {
            super(audioOrders);
        }

        /**
         * Index of the row whose clip is playing, or -1 for none; onBindViewHolder uses it to pick
         * the pause or play icon.
         */
        private int playingPosition = -1;

        /**
         * These overrides only delegate to BaseRecyclerAdapter.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        public void clear() {
            super.clear();
        }

        /**
         * Each holder gets the activity as its ListCallback, which is how row taps reach
         * onItemClick.
         */
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(AudioListActivity.this)
                    .inflate(R.layout.audio_list_adpter_new, parent, false);
            RecyclerViewHolder holder = new RecyclerViewHolder(itemView);
            holder.setListCallback(AudioListActivity.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Each bind sets both the shown and the hidden state of every optional view, so a
            // recycled holder does not keep a previous row's state.
            final AudioOrderEntity audioOrderEntity = (AudioOrderEntity) getItem(position);
            SimpleDraweeView userHead = (SimpleDraweeView) holder.getView(R.id.user_head);
            TextView userName = (TextView) holder.getView(R.id.user_name);
            TextView userAge = (TextView) holder.getView(R.id.user_age);
            ImageView playAudioButton = (ImageView) holder.getView(R.id.play_audio);
            ImageView iv_play_video = (ImageView) holder.getView(R.id.iv_play_video);
            View rootView = holder.getView(R.id.root_view);
            TextView tv_desc = (TextView) holder.getView(R.id.tv_desc);
            TextView tag_1 = (TextView) holder.getView(R.id.tag_1);
            TextView tag_2 = (TextView) holder.getView(R.id.tag_2);
            TextView tag_3 = (TextView) holder.getView(R.id.tag_3);
            View user_tag_layout = holder.getView(R.id.user_tag_layout);
            // The video icon is hidden only when is_video_auth is 0; any other value shows it.
            iv_play_video.setVisibility(audioOrderEntity.audioroom.getIs_video_auth()==0?View.GONE:View.VISIBLE);

            // The avatar is set when there is a logo URL; otherwise it is cleared so a recycled
            // holder does not keep the previous row's image.
            if (audioOrderEntity.user != null && !TextUtils.isEmpty(audioOrderEntity.user.getLogo_big())) {
                userHead.setImageURI(Uri.parse(audioOrderEntity.user.getLogo_big()));
            } else {
                userHead.setImageURI((Uri) null);
            }
            // Only the row at playingPosition shows the pause icon; every other row shows the play
            // icon.
            playAudioButton.setImageResource(playingPosition == position ? R.drawable.zx_zanting : R.drawable.zx_bofang);
            userName.setText(audioOrderEntity.user.getNickname());
            userAge.setText(String.valueOf(audioOrderEntity.user.getAge()));
            // isMan picks both the gender icon drawn beside the age and the age badge background.
            userAge.setCompoundDrawablesWithIntrinsicBounds(audioOrderEntity.user.isMan() ? R.drawable.zx_nan_ : R.drawable.zx_nv_, 0, 0, 0);
            userAge.setBackgroundResource(audioOrderEntity.user.isMan() ? R.drawable.male_gender_background : R.drawable.female_gender_background);
            tv_desc.setText(audioOrderEntity.user.getDesc());
            if (audioOrderEntity.personal_tags != null && audioOrderEntity.personal_tags.size() > 0) {
                user_tag_layout.setVisibility(View.VISIBLE);
                // Replaces the entity's tag list with a view of its first three entries, so later
                // binds of this row also see at most three; for example 5 tags become 3.
                if (audioOrderEntity.personal_tags.size() > 3) {
                    audioOrderEntity.personal_tags = audioOrderEntity.personal_tags.subList(0, 3);
                };
                tag_1.setVisibility(View.VISIBLE);
                // A colour index is drawn at random from PersonalColors.colors on every bind, so a
                // row's tag colours can change each time it is rebound.
                Random random = new Random();
                int index_1 = random.nextInt(PersonalColors.colors.length);
                // The tag's existing background is cast to GradientDrawable and its stroke
                // recoloured, so the layout must give each tag a shape background.
                GradientDrawable drawable = (GradientDrawable) tag_1.getBackground();
                drawable.setCornerRadius(4f); //设置圆角的半径，单位为px
                drawable.setStroke(1,PersonalColors.colors[index_1]);
                tag_1.setText(audioOrderEntity.personal_tags.get(0));
                tag_1.setTextColor(PersonalColors.colors[index_1]);
                tag_1.setBackground(drawable);

                // tag_2 appears only with at least 2 tags and tag_3 with at least 3; for example 2
                // tags show tag_1 and tag_2 and hide tag_3.
                if(audioOrderEntity.personal_tags.size()>1){
                    tag_2.setVisibility(View.VISIBLE);
                    Random random_2 = new Random();
                    int index_2 = random_2.nextInt(PersonalColors.colors.length);
                    GradientDrawable drawable_2 = (GradientDrawable) tag_2.getBackground();
                    drawable_2.setCornerRadius(4f);
                    drawable_2.setStroke(1,PersonalColors.colors[index_2]);
                    tag_2.setText(audioOrderEntity.personal_tags.get(1));
                    tag_2.setTextColor(PersonalColors.colors[index_2]);
                    tag_2.setBackground(drawable_2);

                    if(audioOrderEntity.personal_tags.size()>2){
                        tag_3.setVisibility(View.VISIBLE);
                        Random random_3 = new Random();
                        int index_3 = random_3.nextInt(PersonalColors.colors.length);
                        GradientDrawable drawable_3 = (GradientDrawable) tag_3.getBackground();
                        drawable_3.setCornerRadius(4f);
                        drawable_3.setStroke(1,PersonalColors.colors[index_3]);
                        tag_3.setText(audioOrderEntity.personal_tags.get(2));
                        tag_3.setTextColor(PersonalColors.colors[index_3]);
                        tag_3.setBackground(drawable_3);
                    }else{
                        tag_3.setVisibility(View.GONE);
                    }
                }else{
                    tag_2.setVisibility(View.GONE);
                    tag_3.setVisibility(View.GONE);
                }
            }else{
                user_tag_layout.setVisibility(View.GONE);
            }

            playAudioButton.setVisibility(audioOrderEntity.user.getUrl_duration() == 0 ? View.GONE : View.VISIBLE); // 无音频不显示播放按钮
            // Both the button and the row root send clicks to the holder, and onItemClick tells
            // them apart by view id.
            playAudioButton.setOnClickListener(holder);
            rootView.setOnClickListener(holder);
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
        // Stopping the clip before the activity is destroyed keeps playback from continuing after
        // the list has gone.
        stopClip();
        super.onDestroy();
    }

    /**
     * Stops the clip a row is playing, if any, and marks no row as playing.
     */
    private void stopClip() {
        // Rows are not redrawn here: the refresh path rebuilds them right afterwards, and on
        // destroy nothing is left to redraw.
        if (adapter != null && adapter.playingPosition != -1) {
            adapter.playingPosition = -1;
            AudioPlayer.stopPlaying();
        }
    }


}
