/*
 * Shows another user's (or the signed-in user's own) profile page and lets the viewer message,
 * call, add, report or unlock photos of that user. onCreate takes the target id from the
 * "userphone" extra, falling back to the signed-in user. It then starts three independent async
 * calls: the home page request (key 1), the received-gifts request (giftRequestCode) and an IM
 * friendship check. onRequestSuccess routes each response by its key, and most handlers read the
 * shared homePageEntity, so they depend on key 1 having succeeded first. Audio and video buttons
 * do not call directly: they set a waiting flag and reload the home page, and the call decision
 * runs on the fresh data. A recorded voice intro plays through the static AudioPlayer, which is
 * paused, resumed and released with the activity lifecycle.
 */
package com.jt.liaop.personal.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralderio.mvplibrary.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.velnolio.data.Reporter;
import com.velnolio.utils.DensityUtils;
import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.view.rfview.adapter.BaseRecyclerAdapter;
import com.velnolio.view.rfview.adapter.ListCallback;
import com.velnolio.view.rfview.adapter.RecyclerViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.adapter.FirstItemOffsetDecoration;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.base.widget.ToastDialog;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.find.audio.presents.AudioPlayer;
import com.jt.liaop.find.audio.ui.AudioRoomActivity;
import com.jt.liaop.find.picture.entity.PicListEntity;
import com.jt.liaop.find.video.VideoRoomActivity;
import com.jt.liaop.message.friend.FriendManager;
import com.jt.liaop.message.im.ChatActivity;
import com.jt.liaop.personal.PersonalColors;
import com.jt.liaop.personal.entity.HomePageEntity;
import com.jt.liaop.personal.entity.ReceiveGiftInfo;
import com.jt.liaop.personal.gift.ReceiveGiftActivity;
import com.jt.liaop.personal.pic.view.ImageBrowseActivity;
import com.jt.liaop.personal.widget.ObservableScrollView;
import com.jt.liaop.ui.widget.TagContainerLayout;
import com.jt.liaop.util.ReportHelper;
import com.jt.liaop.util.RequestSigner;
import com.tencent.TIMFriendCheckParam;
import com.tencent.TIMFriendCheckResult;
import com.tencent.TIMFriendRelationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the ButterKnife-bound taps, and ListCallback so that taps on
 * photo cells reach onItemClick with their adapter position.
 */
public class UserHomeActivity4 extends BaseActivity implements View.OnClickListener, ListCallback {
    /**
     * Request key for the received-gifts call; it differs from the keys 1 (home page) and 2 (photo
     * unlock) so that onRequestSuccess can tell the responses apart.
     */
    private static final int giftRequestCode = 0X888;
    /**
     * Request code passed to PersonEditActivity and matched in onActivityResult.
     */
    private final int editRequestCode = 0X100;
    /**
     * Id of the profile being shown, taken from the "userphone" extra or the signed-in user's
     * get_uid(). It is sent as home_id and user_id, used as the friend-check identifier and as the
     * report target.
     */
    private String userPhone;
    @BindView(R.id.audio)
    ImageView audio;

    /**
     * No layout id is supplied here because onCreate calls setContentView itself.
     */
    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    /**
     * Left empty because views are bound by ButterKnife in onCreate.
     */
    @Override
    protected void bindRootView(View rootView) {

    }

    /**
     * Null until the first home page response arrives, and replaced on every later reload. isSelf,
     * send_msg and the edit buttons guard against null; the other readers assume it is already
     * loaded.
     */
    private HomePageEntity homePageEntity;
    private final int audioType = 1;
    private final int videoType = 2;
    /**
     * Set by the audio or video tap and consumed on the next home page success. Cleared on a key 1
     * error or at the start of the matching start*Call, so at most one call is attempted per tap.
     */
    private boolean waitingAudioCall = false;
    private boolean waitingVideoCall = false;
    private ReportHelper userOperator;
    /**
     * Video and audio prices kept as strings for the Reporter call log. They are refreshed on
     * every home page success.
     */
    private String videoPrice;
    private String nowPrice;
    private Dialog dialog;
    @BindView(R.id.empty_layout)
    TextView emptyLayout;
    @BindView(R.id.gift_more)
    TextView giftMore;
    @BindView(R.id.rv_gift)
    RecyclerView giftRecyclerView;
    @BindView(R.id.ll_gift)
    LinearLayout llGift;
    @BindView(R.id.img_back_1)
    LinearLayout imgBack1;
    @BindView(R.id.img_back_2)
    LinearLayout imgBack2;
    @BindView(R.id.scroll)
    ObservableScrollView scroll;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.title_white_layout)
    RelativeLayout titleWhileLayout;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.nick_id)
    TextView nickId;
    @BindView(R.id.nick_age)
    TextView nickAge;
    @BindView(R.id.user_location_container)
    LinearLayout userLocationContainer;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.user_photo_container)
    LinearLayout userPhotoContainer;
    @BindView(R.id.photo_recycle)
    RecyclerView photoRecycle;
    @BindView(R.id.user_data_container)
    LinearLayout userDataContainer;
    @BindView(R.id.data)
    TextView data;
    @BindView(R.id.user_signature_container)
    LinearLayout userSignatureContainer;
    @BindView(R.id.signature)
    TextView signature;
    @BindView(R.id.user_tag_container)
    LinearLayout userTagContainer;
    @BindView(R.id.disturb_mode)
    TextView disturbMode;
    @BindView(R.id.user_tag)
    TagContainerLayout userTags;
    @BindView(R.id.btn_edit_1)
    TextView btnEdit1;
    @BindView(R.id.btn_edit_2)
    TextView btnEdit2;
    @BindView(R.id.user_head)
    SimpleDraweeView userHead;
    @BindView(R.id.video)
    ImageView video;
    @BindView(R.id.layout_video_container)
    RelativeLayout layoutVideoContainer;
    @BindView(R.id.content_view)
    LinearLayout content_view;

    /**
     * audioPlaying picks between starting the intro from its URL and resuming it. audioFinished,
     * set on completion, keeps onResume from resuming a finished clip.
     */
    private boolean audioPlaying;
    private boolean audioFinished=false;
    @BindView(R.id.vd_price)
    TextView video_price;
    @BindView(R.id.ad_price)
    TextView ad_price;
    /**
     * Defaults to 0 when the "source_type" extra is missing. It is forwarded to the call rooms and
     * to the Reporter log.
     */
    private int sourceType;

    @BindView(R.id.tv_record_duration)
    TextView tvRecordDuration;
    @BindView(R.id.send_msg)
    ImageView sendMsg;
    @BindView(R.id.add_friends)
    ImageView addFriends;

    /**
     * Nothing is built here; views are filled only once the home page data arrives.
     */
    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView below, otherwise Android throws when the
        // window features are requested.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On API 19 and up, the status and navigation bars become translucent so that content
        // draws behind them.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (getIntent().getExtras() != null) {
            userPhone = getIntent().getExtras().getString("userphone");
            sourceType = getIntent().getExtras().getInt("source_type");
        }

        // Null when there are no extras or no "userphone" key, and then the page shows the
        // signed-in user's own profile.
        if (userPhone == null) {
            userPhone = HeydoApplication.instance.getUserInfo().getUser().get_uid();
        }
        setContentView(R.layout.activity_user_home4);
        // Binding must follow setContentView, because ButterKnife looks the ids up in the inflated
        // content.
        ButterKnife.bind(this);

        // The helper obtained here is used later by the edit buttons to show the report dialog
        // when viewing someone else.
        userOperator = ReportHelper.getInstance();
        userOperator.loadReports(0);
        // These two requests and the friend check run concurrently, and their callbacks can arrive
        // in any order.
        loadHomePage();
        loadGifts();

        checkFriendship();
    }

    /**
     * Asks the IM friendship manager about the single target id. A mutual friendship, or viewing
     * oneself, hides the add-friend button; on failure the result is only logged.
     */
    private void checkFriendship() {
        TIMFriendCheckParam checkParam = new TIMFriendCheckParam();
        List<String> userIds = new ArrayList<>();
        userIds.add(userPhone);
        checkParam.setIdentifiers(userIds);
        TIMFriendshipManager.getInstance().checkFriends(checkParam, new TIMValueCallBack<List<TIMFriendCheckResult>>() {
            @Override
            public void onSuccess(List<TIMFriendCheckResult> timFriendCheckResults) {
                handleCheckResult(timFriendCheckResults);
            }

            @Override
            public void onError(int i, String s) {
                Logger.e("UserHome", "check friends fail code is " + i + " error is " + s);
            }

            public void handleCheckResult(List<TIMFriendCheckResult> resultList) {
                // Only index 0 is read because exactly one identifier was sent.
                Logger.e("UserHome", "check fried success " + resultList.get(0).getRelationType() + "  " + resultList.get(0).getIdentifier());
                if (resultList.get(0).getRelationType() == TIMFriendRelationType.TIM_FRIEND_RELATION_TYPE_BOTH || isSelf()) {
                    addFriends.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns false until homePageEntity is loaded. It compares the loaded user's get_uid() with
     * the signed-in user's.
     */
    private boolean isSelf() {
        return homePageEntity != null && homePageEntity.user.get_uid().equals(HeydoApplication.instance.getUserInfo().getUser().get_uid());
    }

    private void loadGifts() {
        // Unix seconds shifted by the server offset so that the signed time follows the server
        // clock; for example, 1000 local seconds with an offset of 5 sends "1005".
        String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        params.put("user_id", userPhone);
        String url = RequestSigner.sign(Const2.UrlConfig.GIFT_RECEIVED_URL, params, time);
        // The request key routes the response back to the giftRequestCode case in
        // onRequestSuccess.
        requestBuilder().url(url).requestKey(giftRequestCode).build().execute();
    }

    private void loadHomePage() {
        String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put("home_id", userPhone);
        params.put("guid", AppUtil.getGuid());
        params.put("need_follow", "1");
        String url = RequestSigner.sign(Const2.UrlConfig.HOMEPAGE_URL, params, time);
        // Key 1 is also re-sent by the audio and video taps, so this response can arrive several
        // times per screen.
        requestBuilder().url(url).requestKey(1).build().execute();
    }

    @Override
    public void onRequestError(int request_type, FProtocol.NetDataProtocol.ResponseStatus rspStatus, String message) {
        super.onRequestError(request_type, rspStatus, message);
        // Only the home page failure is handled here. It drops the spinner and clears both
        // pending-call flags so that a later reload does not start a call nobody is waiting for.
        // Gift and unlock failures go only to the base class.
        switch (request_type) {
            case 1:
                hideLoading();
                waitingAudioCall = false;
                waitingVideoCall = false;
                break;
        }
    }

    @Override
    public void onRequestSuccess(int request_type, String data) {
        super.onRequestSuccess(request_type, data);
        switch (request_type) {
            case 1:
                hideLoading();
                // Overwrites the whole entity, including any user or tags applied from
                // onActivityResult, with the fresh server copy.
                homePageEntity = JsonDao.parseHomePage(data);
                if (homePageEntity.user != null) {
                    // Prices come in hundredths and are divided by 100 for display; for example,
                    // 1500 passes 15.0 to the format string.
                    int v_price = homePageEntity.user.getVideo_price();
                    if (homePageEntity.user.getIs_video_auth() == 1) {
                        video_price.setText(getString(R.string.str_audio_price, v_price / 100f));

                    } else {
                        // Shown in place of a price when the video-authentication flag is not 1.
                        video_price.setText("未认证");
                    }
                    // 免打扰
                    if (homePageEntity.user.getDisturb_mode() == 1) {
                        disturbMode.setVisibility(View.VISIBLE);
                    } else {
                        disturbMode.setVisibility(View.INVISIBLE);
                    }

                    // Rebuilds the photo list and refills every profile section on each home page
                    // success, reloads included.
                    setupPhotos();
                    nowPrice = homePageEntity.user.getNow_price() + "";
                    videoPrice = v_price + "";
                    // A flag set by an earlier tap turns this reload into the call attempt, so the
                    // checks in start*Call use the status and prices just fetched.
                    if (waitingAudioCall) {
                        hideLoading();
                        startAudioCall(homePageEntity.user.get_uid());
                    }
                    if (waitingVideoCall) {
                        hideLoading();
                        startVideoCall(homePageEntity.user.get_uid());
                    }
                }
                break;
            case 2:
                // Key 2 is the photo-unlock response. On "success" it swaps in the returned URL
                // and marks the matching photo as purchased. Otherwise error_code 10001 shows an
                // already-unlocked toast and 10002 opens recharge; any other code does nothing.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        String photoId = jsonObject.getString("picture_id");
                        String photoUrl = jsonObject.getString("picture_url");
                        int index = findPictureIndex(photoId);
                        // -1 means the photo is no longer in the current list. The toast still
                        // confirms the unlock, and the break leaves the switch without touching
                        // the adapter.
                        if (index == -1) {
                            ToastUtil.showShortToast(this, "解锁成功");
                            break;
                        }
                        PicListEntity entity = homePageEntity.picture.get(index);
                        entity.picture.picture_url = photoUrl;
                        entity.is_purchase = true;
                        // Rebinds only that cell, so it reloads from the new URL.
                        photoAdapter.notifyItemChanged(index);
                        ToastUtil.showShortToast(this, "解锁成功");

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("gender", HeydoApplication.instance.getUserInfo().getUser().isMan() ? "male" : "female");
                        hashMap.put("pic_price", String.valueOf(entity.picture.price));

                    } else {
                        int code = jsonObject.getInt("error_code");
                        if (code == 10001) {
                            ToastUtil.showShortToast(this, "您已解锁过该图片");
                        } else if (code == 10002) {
                            ActivityNavigator.openRecharge(this);
                        }
                    }

                } catch (JSONException e) {
                    // malformed response is ignored
                }
                break;
            case giftRequestCode:
                // An empty gift list hides the list and the "more" link and shows the empty text.
                // A non-empty one makes the whole gift section open the full list.
                Gson gson = new Gson();
                ReceiveGiftInfo receiveGiftInfo = gson.fromJson(data, ReceiveGiftInfo.class);
                final List<ReceiveGiftInfo.DataBean> mList = receiveGiftInfo.getData();

                if (mList.isEmpty()) {
                    giftRecyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    giftMore.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_gift).setOnClickListener(this);
                }
                // A horizontal layout and adapter are set even when the list is empty.
                giftRecyclerView.setLayoutManager(new LinearLayoutManager(HeydoApplication.getAppContext(), LinearLayout.HORIZONTAL, false));
                giftRecyclerView.setOnClickListener(this);
                giftRecyclerView.setAdapter(new CommonAdapter<ReceiveGiftInfo.DataBean>(getApplicationContext(), R.layout.item_gift_user_home, mList) {
                    @Override
                    protected void convert(ViewHolder holder, ReceiveGiftInfo.DataBean bean, int position) {
                        ImageView giftIcon = (ImageView) holder.getView(R.id.flower);
                        holder.setText(R.id.cost, "x" + bean.getGift_count());
                        Glide.with(HeydoApplication.getAppContext()).load(bean.getLogo()).into(giftIcon);
                        // Gift cells are made non-clickable; taps on this section are handled only
                        // by the section-level listeners.
                        holder.getConvertView().setClickable(false);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data came back. The edited user and tags replace
        // the local copies and the text sections are refilled; the photo list is not rebuilt.
        if (requestCode == editRequestCode && data != null) {
            homePageEntity.user = data.getParcelableExtra("user");
            userHead.setImageURI(Uri.parse(homePageEntity.user.getCover()));
            homePageEntity.personal_tags = data.getStringArrayListExtra("tags");
            fillUserInfo();
        }
    }

    /**
     * Linear search by picture id; returns the first match or -1.
     */
    private int findPictureIndex(String id) {
        for (int i = 0; i < homePageEntity.picture.size(); i++) {
            if (id.equals(homePageEntity.picture.get(i).picture.id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Created in setupPhotos. The unlock path in case 2 uses it, which is reachable only after
     * photos were shown.
     */
    private PhotoAdapter photoAdapter;

    /**
     * Fills the profile sections and then rebuilds the photo list. It sets up the own-profile
     * versus other-profile controls and installs the scroll listener that swaps the two title
     * bars.
     */
    private void setupPhotos() {
        fillUserInfo();
        photoAdapter = new PhotoAdapter(homePageEntity.picture);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoRecycle.setLayoutManager(manager);
        photoRecycle.setOnClickListener(this);
        photoRecycle.addItemDecoration(new FirstItemOffsetDecoration(16));
        // Disabling nested scrolling lets the outer ObservableScrollView handle vertical flings
        // that start on the photo row.
        photoRecycle.setNestedScrollingEnabled(false);
        photoRecycle.setAdapter(photoAdapter);

        // On the viewer's own profile, the call buttons and add-friend button are hidden and the
        // empty-gift text is reworded. Bottom padding of 48 dp is added.
        if (homePageEntity.user.get_uid().equals(HeydoApplication.instance.getUserInfo().getUser().get_uid())) {
            //本人登录
            layoutVideoContainer.setVisibility(View.GONE);
            emptyLayout.setText("还没有收到礼物哦");
            addFriends.setVisibility(View.GONE);
            content_view.setPadding(0,0,0, DensityUtils.dp2px(UserHomeActivity4.this, 48.0F));
        } else {
            layoutVideoContainer.setVisibility(View.VISIBLE);
            addFriends.setVisibility(View.VISIBLE);
        }
        // A status of 0 hides both call buttons; any other value leaves them as they are.
        if (homePageEntity.audio_status == 0) {
            audio.setVisibility(View.GONE);
            video.setVisibility(View.GONE);
        }else {
            if (homePageEntity.audio_status == 2||homePageEntity.audio_status == 3){
            }else {
            }
        }
        // The intro play button appears only when a listen URL exists.
        if (!TextUtils.isEmpty(homePageEntity.user.getListen_url())) {
            tvRecordDuration.setVisibility(View.VISIBLE);
        }
        // Both edit buttons stay visible; for other users they read "report", and onClick chooses
        // edit or report by uid.
        btnEdit2.setVisibility(View.VISIBLE);
        btnEdit1.setVisibility(View.VISIBLE);
        if (!isSelf()){
            btnEdit2.setText(R.string.str_report);
            btnEdit1.setText(R.string.str_report);
        }
        // 60 dp converted to pixels; for example, 180 px at density 3. Scrolling past it shows the
        // white title bar and hides add-friend; scrolling back above it restores both, but not on
        // the viewer's own profile.
        int scrollStopY = DensityUtils.dp2px(this, 60.0F);
        scroll.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                if (y > scrollStopY) {
                    addFriends.setVisibility(View.GONE);
                    titleWhileLayout.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.INVISIBLE);
                } else {
                    //远程其他或者未添加默认可见
                    if (!isSelf()){
                        addFriends.setVisibility(View.VISIBLE);
                    }
                    titleWhileLayout.setVisibility(View.INVISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills the header and each optional section from homePageEntity. A section is hidden whenever
     * its source field is empty or null. Called from setupPhotos and after an edit result.
     */
    private void fillUserInfo() {
        userHead.setImageURI(Uri.parse(homePageEntity.user.getCover()));
        // 音频价格
        if (homePageEntity.audio_status == 0) {
            // Three cases: status 0 shows "unset", a price of 0 shows "free", and anything else
            // shows the formatted price with all but its last 5 characters drawn small.
            ad_price.setText(R.string.str_unset);
        } else if (homePageEntity.user.getNow_price() == 0) {
            ad_price.setText(R.string.str_free);
        } else {
            SpannableStringBuilder anno = new SpannableStringBuilder(getString(R.string.str_audio_price, homePageEntity.user.getNow_price() / 100f));
            // The size is 9 in dp because the second argument is true. For a 12-character string,
            // characters 0 to 6 get 9 dp and the last 5 keep the view's size.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(9, true);
            anno.setSpan(sizeSpan, 0, anno.length() - 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ad_price.setText(anno);
        }
        nickName.setText(homePageEntity.user.getNickname());
        nickId.setText(getString(R.string.txt_id, homePageEntity.user.getUid()));
        // 设置年龄
        String birth_date = homePageEntity.user.getBirth_date();
        // calculateAge returns 0 when the date is empty or unparsable.
        nickAge.setText(String.valueOf(calculateAge(birth_date)));
        nickAge.setCompoundDrawablesWithIntrinsicBounds(homePageEntity.user.isMan() ? R.drawable.zx_nan_ : R.drawable.zx_nv_, 0, 0, 0);
        nickAge.setBackgroundResource(homePageEntity.user.isMan() ? R.drawable.male_gender_background : R.drawable.female_gender_background);

        // location
        if (TextUtils.isEmpty(homePageEntity.user.getCity())) {
            userLocationContainer.setVisibility(View.GONE);
        } else {
            userLocationContainer.setVisibility(View.VISIBLE);
            location.setText(homePageEntity.user.getCity());

        }
        if (homePageEntity.picture == null || homePageEntity.picture.size() == 0) {
            userPhotoContainer.setVisibility(View.GONE);
        } else {
            userPhotoContainer.setVisibility(View.VISIBLE);
        }
        // Joins the present fields, each followed by a space, and ends with the blood type plus
        // "型"; for example, occupation "A" and blood type "B" give "A B型".
        StringBuilder dataBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(homePageEntity.user.getEmotional())) {
            dataBuilder.append(homePageEntity.user.getEmotional() + " ");
        }
        if (!TextUtils.isEmpty(homePageEntity.user.getOccupation())) {
            dataBuilder.append(homePageEntity.user.getOccupation() + " ");
        }
        if (!TextUtils.isEmpty(homePageEntity.user.getConstellation())) {
            dataBuilder.append(homePageEntity.user.getConstellation() + " ");
        }
        if (!TextUtils.isEmpty(homePageEntity.user.getBlood_type())) {
            dataBuilder.append(homePageEntity.user.getBlood_type() + "型");
        }
        // Trimming makes fields that held only spaces count as empty, so the section still hides.
        if (TextUtils.isEmpty(dataBuilder.toString().trim())) {
            userDataContainer.setVisibility(View.GONE);
        } else {
            userDataContainer.setVisibility(View.VISIBLE);
            data.setText(dataBuilder);
        }
        //签名
        if (TextUtils.isEmpty(homePageEntity.user.getDesc())) {
            userSignatureContainer.setVisibility(View.GONE);
        } else {
            userSignatureContainer.setVisibility(View.VISIBLE);
            signature.setText(homePageEntity.user.getDesc());
        }
        if (homePageEntity.personal_tags == null || homePageEntity.personal_tags.size() == 0) {
            userTagContainer.setVisibility(View.GONE);
        } else {
            userTagContainer.setVisibility(View.VISIBLE);
            List<String> tegs = homePageEntity.personal_tags;
            userTags.setVisibility(View.VISIBLE);
            List<Integer> colors = new ArrayList<>();
            // Draws 10 colors at random, with repeats allowed, from PersonalColors.colors. The
            // same list serves as both the tag color argument and the border color argument.
            for (int i = 0; i < 10; i++) {
                int index = new Random().nextInt(PersonalColors.colors.length);
                colors.add(PersonalColors.colors[index]);
            }
            userTags.setTagBorderRadius(DensityUtils.dp2px(this, 2.0F));
            userTags.setTagBackgroundColor(Color.WHITE);
            userTags.setTagsWithColors(tegs, colors, colors);
        }
    }

    /**
     * Whole years between the birth date and today, counting a birthday only once its month and
     * day are reached. For example, a birth year 10 years back with the birthday next month gives
     * 9, and this month on a later day also gives 9.
     */
    private int calculateAge(String birth_date) {
        if (TextUtils.isEmpty(birth_date)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The ParsePosition overload returns null on failure instead of throwing ParseException.
        Date date = sdf.parse(birth_date, new ParsePosition(0));
        // an unparsable birth date shows as age 0
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);
        int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);
        Logger.e("UserHome", "year now is " + yearNow);
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // A birth year later than the current one falls through to the final return of 0.
        if (year <= yearNow)
            if (month > monthNow)
                return yearNow - year - 1;
            else if (month < monthNow)
                return yearNow - year;
            else {
                if (day > dayOfMonthNow)
                    return yearNow - year - 1;
                else
                    return yearNow - year;
            }
        return 0;
    }

    /**
     * Resets the Reporter call log and fills in the call metadata, then checks in order: user
     * present, video-authenticated, not in do-not-disturb, enough diamonds for the video price.
     * After that, audio_status 2 or 3 gives the busy toast, 0 or 4 the offline toast, and any
     * other value opens VideoRoomActivity. Each refusal is reported with type 1.
     */
    private void startVideoCall(String useruid) {
        // Cleared first so that a later home page reload does not repeat this call.
        waitingVideoCall = false;
        Reporter.userLog.clear(UserHomeActivity4.this);
        Reporter.reset();
        Reporter.userLog.setCallType("1", UserHomeActivity4.this);
        Reporter.userLog.setPrice(videoPrice, UserHomeActivity4.this);
        Reporter.userLog.setHostId(useruid, UserHomeActivity4.this);
        Reporter.userLog.setNetStatus(SystemUtils.getNetworkType(this) + "", UserHomeActivity4.this);
        Reporter.userLog.setSource(sourceType + "");
        if (homePageEntity.user == null) {
            ChatActivity.reportCallEvent(", user is null", 1, UserHomeActivity4.this);
        } else if (homePageEntity.user.getIs_video_auth() != 1) {
            ToastUtil.showShortToast(this, "对方视频未认证,换个房间试试吧~");
            ChatActivity.reportCallEvent(", zhubo wei renzheng  ", 1, UserHomeActivity4.this);
        } else if (homePageEntity.user.getDisturb_mode() == 1) {
            ToastUtil.showShortToast(this, "该用户正在勿扰中！换个房间试试吧～");
            ChatActivity.reportCallEvent(", zhubo wu rao  ", 1, UserHomeActivity4.this);
        } else if (HeydoApplication.instance.getUserInfo().getUser().getDiamond() < homePageEntity.user.getVideo_price()) {
            ChatActivity.reportCallEvent(", user mei qian  ", 1, UserHomeActivity4.this);
            ActivityNavigator.openRecharge(UserHomeActivity4.this);
        } else if (homePageEntity.audio_status != 2 && homePageEntity.audio_status != 3) {
            if (homePageEntity.audio_status != 0 && homePageEntity.audio_status != 4) {
                Intent intent = new Intent(UserHomeActivity4.this, VideoRoomActivity.class);
                intent.putExtra("is_host", false);
                intent.putExtra("channel_id", homePageEntity.user.getAudio_room_id());
                intent.putExtra("userphone", homePageEntity.user.get_uid());
                intent.putExtra("source_type", sourceType);
                startActivity(intent);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("chat_price", String.valueOf(homePageEntity.user.getNow_price()));
            } else {
                ToastUtil.showShortToast(this, "该用户不在线！换个房间试试吧～");
                ChatActivity.reportCallEvent(", zhubo   not online ", 1, UserHomeActivity4.this);
            }
        } else {
            ToastUtil.showShortToast(this, "非常抱歉啦，您呼叫的播主正聊的火热呢，您可以换个房间看看呢！");
            ChatActivity.reportCallEvent(", user re liao zhong  ", 1, UserHomeActivity4.this);
        }
    }

    /**
     * Mirrors startVideoCall with these differences: there is no authentication check, the balance
     * is compared with now_price, refusals are reported with type 0, and AudioRoomActivity also
     * receives "useruid".
     */
    private void startAudioCall(String useruid) {
        waitingAudioCall = false;
        Reporter.userLog.clear(UserHomeActivity4.this);
        Reporter.reset();
        Reporter.userLog.setCallType("1", UserHomeActivity4.this);
        Reporter.userLog.setPrice(nowPrice, UserHomeActivity4.this);
        Reporter.userLog.setHostId(useruid, UserHomeActivity4.this);

        Reporter.userLog.setNetStatus(SystemUtils.getNetworkType(this) + "", UserHomeActivity4.this);
        Reporter.userLog.setSource(sourceType + "");

        if (homePageEntity.user == null) {
            ChatActivity.reportCallEvent(", user is null", 0, UserHomeActivity4.this);
        } else if (homePageEntity.user.getDisturb_mode() == 1) {
            ToastUtil.showShortToast(this, "该用户正在勿扰中！换个房间试试吧～");
            ChatActivity.reportCallEvent(", zhubo wu rao  ", 0, UserHomeActivity4.this);
        } else if (HeydoApplication.instance.getUserInfo().getUser().getDiamond() < homePageEntity.user.getNow_price()) {
            ActivityNavigator.openRecharge(UserHomeActivity4.this);
            ChatActivity.reportCallEvent(", user mei qian  ", 0, UserHomeActivity4.this);

        } else if (homePageEntity.audio_status != 2 && homePageEntity.audio_status != 3) {
            if (homePageEntity.audio_status != 0 && homePageEntity.audio_status != 4) {

                Intent intent = new Intent(UserHomeActivity4.this, AudioRoomActivity.class);
                intent.putExtra("is_host", false);
                intent.putExtra("channel_id", homePageEntity.user.getAudio_room_id());
                intent.putExtra("userphone", homePageEntity.user.get_uid());
                intent.putExtra("useruid", homePageEntity.user.getUid());
                intent.putExtra("source_type", sourceType);
                startActivity(intent);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("chat_price", String.valueOf(homePageEntity.user.getNow_price()));
            } else {
                ToastUtil.showShortToast(this, "该用户不在线！换个房间试试吧～");
                ChatActivity.reportCallEvent(", zhubo   not online ", 0, UserHomeActivity4.this);

            }
        } else {
            ToastUtil.showShortToast(this, "非常抱歉啦，您呼叫的播主正聊的火热呢，您可以换个房间看看呢！");
            ChatActivity.reportCallEvent(", user re liao zhong  ", 0, UserHomeActivity4.this);

        }
    }

    /**
     * The audio and video taps only show the spinner, set a waiting flag and reload the home page;
     * the call itself starts in onRequestSuccess once fresh data arrives.
     */
    @Override
    @OnClick({R.id.send_msg, R.id.audio, R.id.video, R.id.gift_more, R.id.ll_gift, R.id.rv_gift, R.id.btn_edit_1, R.id.btn_edit_2, R.id.img_back_1, R.id.img_back_2, R.id.tv_record_duration})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio:
                showLoading();
                waitingAudioCall = true;
                loadHomePage();
                break;
            case R.id.send_msg:
                Intent intent = new Intent(UserHomeActivity4.this, ChatActivity.class);
                if (homePageEntity != null) {
                    // Before the page loads, this tap does nothing because the intent is started
                    // only when homePageEntity exists.
                    intent.putExtra("peer_info", (Serializable) homePageEntity.user);
                    intent.putExtra("chat_type", 0);
                    startActivity(intent);
                }
                break;
            case R.id.tv_record_duration:
                // If the shared player is currently playing, the tap pauses it; otherwise it
                // starts or resumes the intro.
                if (AudioPlayer.mediaPlayer != null && AudioPlayer.mediaPlayer.isPlaying()) {
                    pauseRecording();
                } else {
                    toggleRecordPlayback();
                }
                break;
            case R.id.video:
                showLoading();
                waitingVideoCall = true;
                loadHomePage();
                break;
            case R.id.ll_gift:
            case R.id.rv_gift:
            case R.id.gift_more:
                // The gift section, the list and the "more" link all open the full received-gift
                // list for this profile's id.
                Intent intent1=new Intent(UserHomeActivity4.this, ReceiveGiftActivity.class);
                intent1.putExtra("uid",userPhone);
                startActivity(intent1);
                break;
            case R.id.add_friends:
                FriendManager.getInstance().addFriend(UserHomeActivity4.this, userPhone);

                break;
            case R.id.img_back_1:
            case R.id.img_back_2:
                finish();
                break;

            case R.id.btn_edit_1:
            case R.id.btn_edit_2:
                // On the viewer's own profile, opens the editor for a result handled by
                // onActivityResult; for anyone else, shows the report dialog. Does nothing before
                // the page loads.
                if (homePageEntity != null) {
                    if (homePageEntity.user.get_uid().equals(HeydoApplication.instance.getUserInfo().getUser().get_uid())) {
                        Intent intent2 = new Intent(this, PersonEditActivity.class);
                        intent2.putExtra("user", (Parcelable) homePageEntity.user);
                        intent2.putStringArrayListExtra("tags", homePageEntity.personal_tags);
                        startActivityForResult(intent2, editRequestCode);
                    } else {
                        userOperator.showReportDialog(this, 0, userPhone);
                    }
                }
                break;
        }
    }

    /**
     * Pausing does not clear audioPlaying, so the next tap resumes. After completion the listener
     * clears it, so the next tap replays from the URL.
     */
    private void toggleRecordPlayback() {
        if (!audioPlaying) {
            AudioPlayer.playUrl(this, homePageEntity.user.getListen_url(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    tvRecordDuration.setBackgroundResource(R.drawable.grzy_bofang);
                    audioFinished = true;
                    audioPlaying=false;
                }
            }, null);
        } else {
            AudioPlayer.resumePlaying();
        }
        // Runs in both branches, switching the icon to "pause" right away and marking playback
        // active.
        tvRecordDuration.setBackgroundResource(R.drawable.grzy_zanting);
        audioPlaying = true;
    }

    private void pauseRecording() {
        tvRecordDuration.setBackgroundResource(R.drawable.grzy_bofang);
        AudioPlayer.pausePlaying();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intro is resumed only after the page has loaded and while the clip has not
        // completed.
        if (homePageEntity != null && !audioFinished) {
            AudioPlayer.resumePlaying();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (homePageEntity != null) {
            AudioPlayer.pausePlaying();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the static player so that it does not keep this screen's clip after the
        // activity is gone.
        AudioPlayer.releaseMedia();
    }

    /**
     * Binds the profile photos to square cells. Each holder is the click listener for its pic_root
     * and carries this activity as its ListCallback, so photo taps arrive in onItemClick.
     */
    class PhotoAdapter extends BaseRecyclerAdapter {

        public PhotoAdapter(List<PicListEntity> models) {
            super(models);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(HeydoApplication.getAppContext(), R.layout.home_pic_list_item, null);
            RecyclerViewHolder holder = new RecyclerViewHolder(view);
            holder.setListCallback(UserHomeActivity4.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            PicListEntity entity = (PicListEntity) getItem(position);
            SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.picture);
            // Decodes at 80 dp square to match the cell, keeping memory use to thumbnail size.
            int px = DensityUtils.dp2px(UserHomeActivity4.this, 80.0F);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(entity.picture.picture_url))
                    .setResizeOptions(new ResizeOptions(px, px)).build();
            AbstractDraweeController dc = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(view.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>())
                    .build();
            view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            view.setController(dc);
            holder.getView(R.id.pic_root).setOnClickListener(holder);
        }
    }

    /**
     * Records the tapped photo's id for the unlock dialog. Purchased photos, and all photos on
     * one's own profile, open the browser at that position; others show the unlock prompt with the
     * photo's price.
     */
    @Override
    public void onItemClick(View view, int position) {
        pictureId = homePageEntity.picture.get(position).picture.id;
        if (homePageEntity.picture.get(position).is_purchase || isSelf()) {
            Intent intent = new Intent(getApplicationContext(), ImageBrowseActivity.class);
            intent.putExtra("images", (Serializable) homePageEntity.picture);
            intent.putExtra("position", position);
            //true 是删除就是自己，false是看别人
            intent.putExtra("isDelete", false);
            startActivity(intent);
        } else {
            showUnlockDialog(homePageEntity.picture.get(position).picture.price);
        }
    }

    /**
     * Set on each photo tap and read when the unlock button is pressed. The dialog is created only
     * once, so its listener must read this field rather than a captured id.
     */
    private String pictureId;

    private ToastDialog unlockDialog;

    /**
     * Builds the dialog on first use only; each call updates the cost message before showing it.
     */
    private void showUnlockDialog(int price) {
        if (unlockDialog == null) {
            unlockDialog = new ToastDialog(this);
            unlockDialog.setTitleText(getString(R.string.str_unlock_picture))
                    .setAnnotation(null)
                    .setPositiveButton(getString(R.string.str_unlock), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestUnlockPicture(pictureId);
                        }
                    })
                    .setNegativeButton(getString(R.string.str_cancel), null);
        }
        unlockDialog.setMessage(getString(R.string.str_unlock_cost, price)).show();
    }

    /**
     * Signs and sends the purchase request under key 2, handled by case 2 of onRequestSuccess.
     */
    private void requestUnlockPicture(String photoId) {
        String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.PICTURE_ID, photoId);
        String url = RequestSigner.sign(Const2.UrlConfig.PICTURE_PURCHASE_URL, params, time);
        requestBuilder().url(url).requestKey(2).build().execute();
    }
}
