/*
 * Shows a user's profile page, either another user's or the signed-in user's own, and lets the
 * viewer call, message, befriend, unlock photos and browse gifts. onCreate settles on the target
 * uid, then starts three independent loads: a signed profile request, a signed received-gift
 * request and an instant-messaging friendship check. Request results come back through
 * onRequestSuccess keyed by the request codes below, and the parsed HomePageEntity kept in
 * homePage drives all later binding and click handling. A voice intro is played through the shared
 * static AudioPlayer and follows the activity lifecycle. Photo unlocks and profile edits change
 * homePage in place and rebind only the affected views.
 */
package com.jt.liaop.personal.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnolio.utils.DensityUtils;
import com.velnolio.log.Logger;
import com.velnolio.view.rfview.adapter.BaseRecyclerAdapter;
import com.velnolio.view.rfview.adapter.ListCallback;
import com.velnolio.view.rfview.adapter.RecyclerViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.base.widget.ToastDialog;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.find.audio.presents.AgoraManager;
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
import com.jt.liaop.personal.widget.tag.TagItem;
import com.jt.liaop.personal.widget.tag.TagView;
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
 * Acts as its own click listener for every wired view and as the ListCallback that
 * PictureAdapter's holders report photo taps to.
 */
public class UserHomeActivity2 extends BaseActivity implements View.OnClickListener, ListCallback {
    private SimpleDraweeView headImage;
    private TextView moneyText, ageText, nameText, signText, idText, areaText,infoText,
            audioPriceText, adPriceText, durationText, editButton, audioButton,
            giftNumText, giftEmptyLayout,videoPriceText,videoDescText;
    private RecyclerView photoRecycler;
    private TagView tagView;
    private AnimationDrawable waveAnimation;
    private RecyclerView giftRecycler;
    /**
     * Parsed profile response; stays null until the profile request succeeds, and most click
     * branches and lifecycle hooks check it before use.
     */
    private HomePageEntity homePage;
    private View  bottomContainer, giftMore,videoContainer;
    private View pmContainer,audioContainer, noDisturbView, titleLayout,friendContainer,lineUserName, lineUserArea, lineUserPhotos, lineUserInfo, lineUserSign,userNameLayout, userAreaLayout,userPhotosLayout,userInfoLayout,userSignLayout,userTagLayout;
    private PictureAdapter picAdapter;
    private ToastDialog unlockDialog;
    /**
     * Id of the photo last tapped; the unlock dialog is built once, so its positive button reads
     * this field to know which photo to buy.
     */
    private String selectedPictureId;
    private ImageView waveImage;
    /**
     * audioPlaying chooses between starting the voice intro from its URL and resuming the shared
     * player; audioFinished is set once playback completes and stops onResume from resuming it.
     */
    private boolean audioPlaying, audioFinished;
    private ObservableScrollView scrollView;
    private LinearLayout contentView;
    private AgoraManager agoraManager;
    /**
     * Uid whose profile is shown; it is the key for the profile, gift and friendship lookups and
     * is passed on to the gift and call screens.
     */
    private String peerUid;
    /**
     * Request keys that onRequestSuccess and onActivityResult switch on; each must stay distinct
     * from the others it shares a switch with.
     */
    private final int HOME_REQUEST_CODE = 1;
    private final int PICTURE_REQUEST_CODE = 2;
    private final static int GIFT_REQUEST_CODE = 0x888;
    private final int EDIT_REQUEST_CODE = 0x100;
    private final String logTag = UserHomeActivity2.class.getSimpleName();
    /**
     * Caches every view this activity touches and wires the listeners that don't depend on profile
     * data; it must run after setContentView, and bindHomePage re-registers several of them once
     * the data is in.
     */
    private void findViews() {
        headImage = (SimpleDraweeView) findViewById(R.id.user_head);
        moneyText = (TextView) findViewById(R.id.tv_money_num);
        audioPriceText = (TextView) findViewById(R.id.tv_audio_price);
        adPriceText = (TextView) findViewById(R.id.ad_price);
        durationText = (TextView) findViewById(R.id.tv_record_duration);
        durationText = (TextView) findViewById(R.id.tv_record_duration);
        nameText = (TextView) findViewById(R.id.user_name);
        ageText = (TextView) findViewById(R.id.user_age);
        idText = (TextView) findViewById(R.id.user_id);
        areaText = (TextView) findViewById(R.id.user_area);
        infoText = (TextView)findViewById(R.id.user_info);
        signText = (TextView) findViewById(R.id.user_sign);
        tagView = (TagView) findViewById(R.id.user_tag);
        photoRecycler = (RecyclerView) findViewById(R.id.photo_recycle);
        friendContainer = findViewById(R.id.user_home_friend_container);
        pmContainer = findViewById(R.id.user_home_pm_container);
        audioContainer = findViewById(R.id.user_home_audio_container);
        bottomContainer = findViewById(R.id.bottom_container);
        editButton = (TextView) findViewById(R.id.btn_edit_2);
        contentView = (LinearLayout) findViewById(R.id.content_view);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll);
        titleLayout = findViewById(R.id.title_layout);
        audioButton = (TextView) findViewById(R.id.user_home_audio_button);
        findViewById(R.id.img_back_2).setOnClickListener(this);
        friendContainer.setOnClickListener(this);
        pmContainer.setOnClickListener(this);
        audioContainer.setOnClickListener(this);
        lineUserName = findViewById(R.id.line_user_name);
        lineUserArea = findViewById(R.id.line_user_area);
        lineUserPhotos = findViewById(R.id.line_user_photos);
        lineUserInfo = findViewById(R.id.line_user_info);
        lineUserSign = findViewById(R.id.line_user_sign);
        userNameLayout = findViewById(R.id.user_name_layout);
        userAreaLayout = findViewById(R.id.user_area_layout);
        userPhotosLayout = findViewById(R.id.user_photos_layout);
        userInfoLayout = findViewById(R.id.user_info_layout);
        userSignLayout = findViewById(R.id.user_sign_layout);
        userTagLayout = findViewById(R.id.user_tag_layout);
        waveImage = (ImageView) findViewById(R.id.iv_wave_animation);
        // The wave image's drawable must be an AnimationDrawable, or this cast throws; it is
        // started and stopped alongside the audio.
        waveAnimation = (AnimationDrawable) waveImage.getDrawable();
        giftRecycler = (RecyclerView) findViewById(R.id.rv_gift);
        giftRecycler.setOnClickListener(this);
        giftEmptyLayout = (TextView) findViewById(R.id.empty_layout);
        // Gift strip scrolls horizontally; its adapter is set only when the gift response arrives.
        giftRecycler.setLayoutManager(new LinearLayoutManager(HeydoApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
        giftNumText = (TextView) findViewById(R.id.gift_num);
        giftMore = findViewById(R.id.gift_more);
        noDisturbView = findViewById(R.id.no_disturb);
        videoPriceText = (TextView) findViewById(R.id.vd_price);
        videoContainer = findViewById(R.id.vd_container);
        videoContainer.setOnClickListener(this);
        videoDescText = (TextView) findViewById(R.id.vd_desc);
        findViewById(R.id.ll_gift).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            //透明导航栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Without a "userphone" extra, or when it is null, the page falls back to the signed-in
        // user's own uid, so the activity then shows the user's own profile.
        if (getIntent().getExtras() != null) {
            peerUid = getIntent().getExtras().getString("userphone");
        }
        if (peerUid == null) {
            peerUid = HeydoApplication.instance.getUserInfo().getUser().get_uid();
        }
        // The layout is set here directly, and findViews looks its views up from it.
        // getLayoutId returns 0 and initViews is empty.
        setContentView(R.layout.activity_user_home_3);
        // findViews is called before the requests start because their callbacks write into the
        // cached views.
        findViews();
        requestHomePage();
        requestGiftList();
        // Created with a null second argument and not used again in this class.
        agoraManager = new AgoraManager(this,null);
        //当前登录用户和目标用户的好友关系（单向还是双向）
        //如果已经是好友了，主页就不显示加好友的入口了
        checkFriendship();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record_duration:
                // Toggle: a tap while the shared player is playing pauses it; otherwise playAudio
                // either resumes or restarts from the URL.
                if (AudioPlayer.mediaPlayer != null && AudioPlayer.mediaPlayer.isPlaying()) {
                    stopAudio();
                    return;
                }
                playAudio();
                break;
            // The gift header and the gift strip both open the received-gift list for peerUid.
            case R.id.ll_gift:
                Intent intent = new Intent(this, ReceiveGiftActivity.class);
                intent.putExtra("uid", peerUid);
                startActivity(intent);
                break;
            case R.id.rv_gift:
                Intent intent1 = new Intent(this, ReceiveGiftActivity.class);
                intent1.putExtra("uid", peerUid);
                startActivity(intent1);
                break;
            case R.id.img_back_2:
                finish();
                break;
            // The same button edits the profile on the user's own page and acts as the report
            // button on someone else's page, where bindHomePage relabels it.
            case R.id.btn_edit_2:
                if (homePage != null) {
                    if (homePage.user.get_uid().equals(HeydoApplication.instance.getUserInfo().getUser().get_uid())) {
                        Intent editIntent = new Intent(this, PersonEditActivity.class);
                        editIntent.putExtra("user", (Parcelable) homePage.user);
                        editIntent.putStringArrayListExtra("tags",homePage.personal_tags);
                        // The result comes back in onActivityResult under EDIT_REQUEST_CODE with
                        // the edited user and tags.
                        startActivityForResult(editIntent, EDIT_REQUEST_CODE);
                    }else{
                        // The report branch sends no request; it only shows the toast after a
                        // random delay from 0 to 1999 ms.
                        int delay = new Random().nextInt(2000);
                        editButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(UserHomeActivity2.this,"举报成功");
                            }
                        },delay);
                    }

                }

                break;
            case R.id.user_home_pm_container:
                Intent chat_intent = new Intent(this, ChatActivity.class);
                if (homePage != null) {
                    chat_intent.putExtra("peer_info", (Serializable) homePage.user);
                    chat_intent.putExtra("chat_type", 0);
                    startActivity(chat_intent);
                }
                break;
            // Checks run in order: do-not-disturb, then whether the viewer's diamonds cover
            // now_price, then the room status; only when all pass does the voice room open as a
            // guest.
            case R.id.user_home_audio_container:

                if(homePage != null && homePage.user != null){
                    if (homePage.user.getDisturb_mode() == 1) {
                        ToastUtil.showShortToast(this, "该用户正在勿扰中！换个房间试试吧～");
                        return;
                    } else if(HeydoApplication.instance.getUserInfo().getUser().getDiamond() < homePage.user.getNow_price()){
                        ToastUtil.showShortToast(this, this.getString(R.string.tips_lack_of_money));
                        return;
                    }
                    // Per the toast texts, audio_status 0 and 4 show an offline message and 2 and
                    // 3 a busy message; any other value falls through and opens the room.
                    switch(homePage.audio_status){
                        case 0:
                        case 4:
                            ToastUtil.showShortToast(this, "该用户不在线！换个房间试试吧～");
                            return;
                        case 2:
                        case 3:
                            ToastUtil.showShortToast(this, "非常抱歉啦，您呼叫的播主正聊的火热呢，您可以换个房间看看呢！");
                            return;
                    }
                    Intent about_intent = new Intent(this, AudioRoomActivity.class);
                    about_intent.putExtra("is_host", false);
                    about_intent.putExtra("channel_id", homePage.user.getAudio_room_id());
                    about_intent.putExtra("userphone", homePage.user.get_uid());
                    startActivity(about_intent);
                    // The map is filled with the call price and nothing reads it here.
                    HashMap<String,String> customEvent = new HashMap<>();
                    customEvent.put("chat_price",String.valueOf(homePage.user.getNow_price()));

                }

                break;
            // Same checks as the voice call plus video authentication first, with the balance
            // compared against video_price; the room id, however, is the audio room id.
            case R.id.vd_container:
                if(homePage != null && homePage.user != null){
                    if (homePage.user.getIs_video_auth() != 1) {
                        ToastUtil.showShortToast(this, "对方视频未认证,换个房间试试吧~");
                        return;
                    } else if (homePage.user.getDisturb_mode() == 1) {
                        ToastUtil.showShortToast(this, "该用户正在勿扰中！换个房间试试吧～");
                        return;
                    } else if(HeydoApplication.instance.getUserInfo().getUser().getDiamond() < homePage.user.getVideo_price()){
                        ToastUtil.showShortToast(this, this.getString(R.string.tips_lack_of_money));
                        return;
                    }
                    // Room availability for video is decided by the same audio_status field as for
                    // voice calls.
                    switch(homePage.audio_status){
                        case 0:
                        case 4:
                            ToastUtil.showShortToast(this, "该用户不在线！换个房间试试吧～");
                            return;
                        case 2:
                        case 3:
                            ToastUtil.showShortToast(this, "非常抱歉啦，您呼叫的播主正聊的火热呢，您可以换个房间看看呢！");
                            return;
                    }
                    Intent about_intent = new Intent(this, VideoRoomActivity.class);
                    about_intent.putExtra("is_host", false);
                    about_intent.putExtra("channel_id", homePage.user.getAudio_room_id());
                    about_intent.putExtra("userphone", homePage.user.get_uid());
                    startActivity(about_intent);
                    HashMap<String,String> customEvent = new HashMap<>();
                    customEvent.put("chat_price",String.valueOf(homePage.user.getNow_price()));

                }

                break;
            case R.id.user_home_friend_container:
                // FriendManager handles the add request; checkFriendship hides this entry when the
                // two users are already mutual friends.
                FriendManager.getInstance().addFriend(this, peerUid);
                break;
            default:
                break;
        }
    }

    /**
     * The timestamp is in seconds shifted by the server time offset so the signature matches
     * server time; need_follow is always "1" here.
     */
    private void requestHomePage() {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put("home_id", peerUid);
        params.put("guid", AppUtil.getGuid());
        params.put("need_follow", "1");
        // RequestSigner returns the full signed URL, which is used as the request URL directly;
        // the response arrives under HOME_REQUEST_CODE.
        String sign = RequestSigner.sign(Const2.UrlConfig.HOMEPAGE_URL, params, timestamp);
        requestBuilder().url(sign).requestKey(HOME_REQUEST_CODE).build().execute();
    }

    /**
     * Loads the gifts received by peerUid; the response is handled under GIFT_REQUEST_CODE.
     */
    private void requestGiftList() {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        params.put("user_id", peerUid);
        String sign = RequestSigner.sign(Const2.UrlConfig.GIFT_RECEIVED_URL, params, timestamp);
        requestBuilder().url(sign).requestKey(GIFT_REQUEST_CODE).build().execute();
    }

    @Override
    public void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);
        switch (requestCode) {
            case HOME_REQUEST_CODE:
                hideLoading();
                // If parsing yields null, none of the profile views are bound and the loading UI
                // is still hidden.
                homePage = JsonDao.parseHomePage(result);
                if (homePage != null) {
                    int videoPrice = homePage.user.getVideo_price();
                    if(homePage.user.getIs_video_auth() == 1){
                    // Prices are stored in hundredths, so a video_price of 1500 is formatted as
                    // 15.0 through the price string resource.
                    videoPriceText.setText(getString(R.string.str_audio_price, videoPrice / 100.f));}else{
                        videoDescText.setText("视频未认证");
                    }
                    //打开勿扰模式，闲麦和1对1都不可发起聊天
                    noDisturbView.setVisibility(homePage.user.getDisturb_mode() == 1 ? View.VISIBLE :View.GONE);
                    // bindHomePage runs after homePage is set, since everything it binds reads
                    // from that field.
                    bindHomePage();
                }
                break;
            case PICTURE_REQUEST_CODE:
                try {
                    JSONObject object = new JSONObject(result);
                    // A missing "status", "picture_id" or "picture_url" key makes getString throw,
                    // which lands in the JSONException handler.
                    if ("success".equals(object.getString("status"))) {
                        //解锁成功
                        String id = object.getString("picture_id");
                        String url = object.getString("picture_url");
                        int index = findPictureIndex(id);
                        // The purchased photo may no longer be in the list; the success toast is
                        // still shown but no cell is updated.
                        if (index == -1) {
                            ToastUtil.showShortToast(this, "解锁成功");
                            break;
                        }
                        // The entity is changed in place, so the adapter, which wraps the same
                        // list, sees the new URL and unlocked state when notifyItemChanged rebinds
                        // that one cell.
                        PicListEntity updateEntity = homePage.picture.get(index);
                        updateEntity.picture.picture_url = url;
                        updateEntity.is_purchase = true;
                        picAdapter.notifyItemChanged(index);
                        ToastUtil.showShortToast(this, "解锁成功");
                        // The event map is filled here and nothing reads it afterwards.
                        HashMap<String,String> customEvent = new HashMap<>();
                        customEvent.put("gender",HeydoApplication.instance.getUserInfo().getUser().isMan() ? "male" : "female");
                        customEvent.put("pic_price",String.valueOf(updateEntity.picture.price));
                    } else {
                        // Per the toast texts, 10001 means already unlocked and 10002 a short
                        // balance; any other code shows nothing.
                        int errorCode = object.getInt("error_code");
                        if (errorCode == 10001) {
                            ToastUtil.showShortToast(this, "您已解锁过该图片");
                        } else if (errorCode == 10002) {
                            ToastUtil.showShortToast(this, this.getString(R.string.tips_lack_of_money));
                        }
                    }
                } catch (JSONException ex) {
                    Logger.e(logTag, "purchase picture fail " + ex.toString());
                }
                break;
            case GIFT_REQUEST_CODE:
                // Gson maps the whole body; a null getData() would make the isEmpty check throw.
                ReceiveGiftInfo gifts = new Gson().fromJson(result, ReceiveGiftInfo.class);
                int total_count = gifts.getTotal_count();
                // The header shows the server total in parentheses, e.g. a total_count of 3 gives
                // "(3)", which can differ from how many items the list holds.
                giftNumText.setText("(" + total_count + ")");
                List<ReceiveGiftInfo.DataBean> gift_datas = gifts.getData();
                // With no gifts the strip, the "more" arrow and the count are hidden and the empty
                // text shown; the empty adapter is still attached below.
                if (gift_datas.isEmpty()) {
                    giftRecycler.setVisibility(View.GONE);
                    giftEmptyLayout.setVisibility(View.VISIBLE);
                    giftMore.setVisibility(View.GONE);
                    giftNumText.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_gift).setOnClickListener(this);
                }
                CommonAdapter<ReceiveGiftInfo.DataBean> giftAdapter = new CommonAdapter<ReceiveGiftInfo.DataBean>(getApplicationContext(), R.layout.item_gift_user_home, gift_datas) {
                    @Override
                    protected void convert(ViewHolder holder, ReceiveGiftInfo.DataBean item, int positon) {
                        ImageView giftImage = (ImageView) holder.getView(R.id.flower);
                        holder.setText(R.id.cost, "x" + item.getGift_count());
                        Glide.with(HeydoApplication.getAppContext()).load(item.getLogo()).into(giftImage);
                        // Item views are made non-clickable so gift icons don't react to taps on
                        // their own.
                        holder.getConvertView().setClickable(false);
                    }
                };
                giftRecycler.setAdapter(giftAdapter);
                break;
        }
    }

    /**
     * Binds all profile-dependent views; runs once per profile response, while an edit result
     * rebinds only bindUserInfo.
     */
    private void bindHomePage() {
        bindUserInfo();
        picAdapter = new PictureAdapter(homePage.picture);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoRecycler.setLayoutManager(manager);
        photoRecycler.setNestedScrollingEnabled(false);
        photoRecycler.setAdapter(picAdapter);
        // On the user's own page the call bar and add-friend entry are hidden, and 48 dp of bottom
        // padding is added to the content.
        if (homePage.user.get_uid().equals(HeydoApplication.instance.getUserInfo().getUser().get_uid())) {
            bottomContainer.setVisibility(View.GONE);
            giftEmptyLayout.setText("还没有收到礼物哦");
            friendContainer.setVisibility(View.GONE);
            contentView.setPadding(0, 0, 0, DensityUtils.dp2px(this, 48));
        }
        // Only audio_status 0 changes the layout, hiding both call entries; 1, 2 and 3 leave them
        // as they are, and their checks happen on tap.
        switch(homePage.audio_status){
            case 0:
                audioContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.GONE);
                break;
            case 1:

                break;
            case 2:

                break;
            case 3:

                break;
        }
        // When a voice intro URL exists it starts playing at once and its duration label and wave
        // are revealed; without one they keep their layout visibility.
        if (!TextUtils.isEmpty(homePage.user.getListen_url())) {
            playAudio();
            durationText.setVisibility(View.VISIBLE);
            waveImage.setVisibility(View.VISIBLE);
        }
        // The duration is shown with a trailing double quote, e.g. 12 becomes 12".
        durationText.setText(homePage.user.getUrl_duration() + "\"");
        editButton.setVisibility(View.VISIBLE);
        if(!isSelfPage()){
            editButton.setText(R.string.str_report);
        }
        findViewById(R.id.btn_edit_2).setOnClickListener(this);
        friendContainer.setOnClickListener(this);
        pmContainer.setOnClickListener(this);
        audioContainer.setOnClickListener(this);
        durationText.setOnClickListener(this);
        // Past 65 dp of scroll the title background stops darkening; alpha is
        // round(256*y*0.7/maxScroll), so y at half of maxScroll gives about 90 and y at maxScroll
        // or beyond gives 179.
        final int maxScroll = DensityUtils.dp2px(this,65);
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                if(y > maxScroll){
                    y = maxScroll;
                }
                titleLayout.setBackgroundColor(Color.argb(Math.round(256*y*0.7f/maxScroll), 0, 0, 0));
            }
        });
    }

    /**
     * The first call streams the URL through AudioPlayer; later calls while audioPlaying is still
     * true only resume the paused shared player.
     */
    private void playAudio() {

        if (!audioPlaying) {
            AudioPlayer.playUrl(this, homePage.user.getListen_url(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    durationText.setBackgroundResource(R.drawable.wd_gr_bofang);
                    audioFinished = true;
                    waveAnimation.stop();
                    audioPlaying = false;
                }
            }, null);
        } else {
            AudioPlayer.resumePlaying();
        }
        // Runs in both branches, right after playback is requested, switching the button to its
        // pause image and starting the wave.
        durationText.setBackgroundResource(R.drawable.wd_gr_zanting);
        waveAnimation.start();
        audioPlaying = true;
    }

    /**
     * Pauses without clearing audioPlaying, so the next playAudio resumes rather than restarting.
     */
    private void stopAudio() {
        durationText.setBackgroundResource(R.drawable.wd_gr_bofang);
        waveAnimation.stop();
        AudioPlayer.pausePlaying();
    }

    /**
     * Binds the text parts of the profile and decides which optional sections and dividers are
     * shown; it is safe to rerun after an edit because every visibility is set again.
     */
    private void bindUserInfo() {
        headImage.setImageURI(Uri.parse(homePage.user.getPoster()));
        // Ticket balance is stored in hundredths and shown through the currency string resource.
        moneyText.setText(getString(R.string.yuan, homePage.user.getTicket() / 100f));
        // Price text is "unset" when audio_status is 0, "free" at a price of 0, and otherwise the
        // formatted price.
        if(homePage.audio_status == 0){
            audioPriceText.setText(R.string.str_unset);
            adPriceText.setText(R.string.str_unset);
        }else if (homePage.user.getNow_price() == 0) {
            audioPriceText.setText(R.string.str_free);
            adPriceText.setText(R.string.str_free);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.str_audio_price, homePage.user.getNow_price() / 100f));
            // Every character but the last five is drawn at 12 sp, so the size span depends on the
            // price string resource ending in a five-character suffix.
            builder.setSpan(new AbsoluteSizeSpan(12, true), 0, builder.length() - 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            audioPriceText.setText(builder);
            adPriceText.setText(builder);
        }
        nameText.setText(homePage.user.getNickname());
        idText.setText(getString(R.string.txt_id, homePage.user.getUid()));
        String birth = homePage.user.getBirth_date();
        // calculateAge returns 0 for an unparseable birth date, so the label then shows 0.
        ageText.setText(String.valueOf(calculateAge(birth)));
        ageText.setCompoundDrawablesWithIntrinsicBounds(homePage.user.isMan() ? R.drawable._12_bai_nan_ : R.drawable._12_bai_nv_, 0, 0, 0);
        ageText.setBackgroundResource(homePage.user.isMan() ? R.drawable.male_gender_background : R.drawable.female_gender_background);
        // the divider under the last visible section gets hidden at the end
        View curLine = lineUserName;
        lineUserName.setVisibility(View.VISIBLE);
        lineUserArea.setVisibility(View.VISIBLE);
        lineUserPhotos.setVisibility(View.VISIBLE);
        lineUserInfo.setVisibility(View.VISIBLE);
        lineUserSign.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(homePage.user.getCity())){
            userAreaLayout.setVisibility(View.GONE);
        }else{
            curLine = lineUserArea;
            userAreaLayout.setVisibility(View.VISIBLE);
            areaText.setText(homePage.user.getCity());

        }
        // A null or empty picture list hides the photo section; its divider then doesn't count as
        // the last visible one.
        if(homePage.picture == null || homePage.picture.size() == 0 ){
            userPhotosLayout.setVisibility(View.GONE);
        }else{
            curLine = lineUserPhotos;
            userPhotosLayout.setVisibility(View.VISIBLE);
        }
        // Non-empty fields are joined with trailing spaces, e.g. emotional "single" and occupation
        // "designer" with nothing else give "single designer ".
        StringBuilder info = new StringBuilder();
        if(!TextUtils.isEmpty(homePage.user.getEmotional())){
            info.append(homePage.user.getEmotional() + " ");
        }
        if(!TextUtils.isEmpty(homePage.user.getOccupation())){
            info.append(homePage.user.getOccupation() + " ");
        }
        if(!TextUtils.isEmpty(homePage.user.getConstellation())){
            info.append(homePage.user.getConstellation() + " ");
        }
        if(!TextUtils.isEmpty(homePage.user.getBlood_type())){
            info.append(homePage.user.getBlood_type() + "型");
        }
        // Trimming makes a string of only separators count as empty, and it hides the section.
        if(TextUtils.isEmpty(info.toString().trim())){
            userInfoLayout.setVisibility(View.GONE);
        }else{
            curLine = lineUserInfo;
            userInfoLayout.setVisibility(View.VISIBLE);
            infoText.setText(info);
        }

        if(TextUtils.isEmpty(homePage.user.getDesc())){
            userSignLayout.setVisibility(View.GONE);
        }else{
            curLine = lineUserSign;
            userSignLayout.setVisibility(View.VISIBLE);
            signText.setText(homePage.user.getDesc());
        }

        // A visible tag section sets curLine to null, so no divider is hidden.
        if(homePage.personal_tags == null || homePage.personal_tags.size() == 0){

            userTagLayout.setVisibility(View.GONE);
        }else {
            curLine = null;
            userTagLayout.setVisibility(View.VISIBLE);
            List<String> tags = homePage.personal_tags;
            tagView.setVisibility(View.VISIBLE);
            List<TagItem> labels = new ArrayList<>();
            for (String name : tags) {
                TagItem itemLabel = new TagItem(name);
                // Each tag gets a random palette colour for both background and mask, so colours
                // change on every bind.
                int colorIndex = new Random().nextInt(PersonalColors.colors.length);
                itemLabel.backgroundColor = PersonalColors.colors[colorIndex];
                itemLabel.maskColor = PersonalColors.colors[colorIndex];
                itemLabel.textSize = 13;
                labels.add(itemLabel);
            }
            // Old tags are cleared first so rebinding after an edit doesn't add them twice.
            tagView.removeAllTags();
            tagView.addTags(labels);
        }
        // Example: only the city is set, with no photos, info, sign or tags, so curLine is
        // lineUserArea and that divider is hidden.
        if(curLine != null){
            curLine.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the instant-messaging SDK for the relation between the signed-in user and peerUid; its
     * result only affects the add-friend entry.
     */
    private void checkFriendship() {
        TIMFriendCheckParam param = new TIMFriendCheckParam();
        List<String> identifiers = new ArrayList<>();
        identifiers.add(peerUid);
        param.setIdentifiers(identifiers);
        TIMFriendshipManager.getInstance().checkFriends(param, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The SDK delivers an untyped object, which is cast to the result list here.
                List<TIMFriendCheckResult> results = (List<TIMFriendCheckResult>) o;
                handleCheckResult(results);
            }

            @Override
            public void onError(int code, String s) {
                Logger.e("biwei", "check friends fail code is " + code + " error is " + s);
            }

            // Only the first result is read, as one identifier was sent; the entry is hidden for
            // mutual friends or on the user's own page.
            public void handleCheckResult(List<TIMFriendCheckResult> friendCheckResults) {
                Logger.e("biwei", "check fried success " + friendCheckResults.get(0).getRelationType() + "  " + friendCheckResults.get(0).getIdentifier());
                // isSelfPage is false until the profile has loaded, so an early callback relies on
                // bindHomePage to hide the entry on the user's own page.
                if (friendCheckResults.get(0).getRelationType() == TIMFriendRelationType.TIM_FRIEND_RELATION_TYPE_BOTH ||
                        isSelfPage())
                    friendContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        selectedPictureId = homePage.picture.get(position).picture.id;
        if(homePage.picture.get(position).is_purchase || isSelfPage()){
            Intent intent = new Intent(getApplicationContext(), ImageBrowseActivity.class);
            intent.putExtra("images", (Serializable) homePage.picture);
            intent.putExtra("position", position);
            intent.putExtra("isDelete", false);
            startActivity(intent);
        }else{
            //未解锁的不是自己的照片，弹框解锁
            showUnlockDialog(homePage.picture.get(position).picture.price);
        }
    }

    /**
     * The dialog is built lazily once and reused; only the message with the price is updated on
     * each call.
     */
    private void showUnlockDialog(int picturePrice) {
        if (unlockDialog == null) {
            unlockDialog = new ToastDialog(this);
            unlockDialog.setTitleText(getString(R.string.str_unlock_picture)).setAnnotation(null).setPositiveButton(getString(R.string.str_unlock), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestUnlockPicture(selectedPictureId);
                }
            }).setNegativeButton(getString(R.string.str_cancel), null);
        }
        // The price goes into the message as an integer, unlike the /100 prices elsewhere.
        unlockDialog.setMessage(getString(R.string.str_unlock_cost, picturePrice)).show();
    }

    /**
     * Its response is handled under PICTURE_REQUEST_CODE, where the unlocked photo's URL and state
     * are updated.
     */
    private void requestUnlockPicture(String pictureId) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.PICTURE_ID, pictureId);
        String sign = RequestSigner.sign(Const2.UrlConfig.PICTURE_PURCHASE_URL, params, timestamp);
        requestBuilder().url(sign).requestKey(PICTURE_REQUEST_CODE).build().execute();
    }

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EDIT_REQUEST_CODE:
                if(requestCode == EDIT_REQUEST_CODE && data != null){
                    // homePage is non-null here because the edit screen only opens after the
                    // profile loaded; only user info is rebound, so photos and the call bar stay
                    // as they were.
                    homePage.user = data.getParcelableExtra("user");
                    homePage.personal_tags = data.getStringArrayListExtra("tags");
                    bindUserInfo();
                }
                break;
        }

    }

    /**
     * Linear scan returning the first index whose picture id matches, or -1 when none does.
     */
    private int findPictureIndex(String pictureId) {
        int index = -1;
        for (int i = 0; i < homePage.picture.size(); i++) {
            if (pictureId.equals(homePage.picture.get(i).picture.id)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Parses "yyyy-MM-dd" without throwing, since the ParsePosition overload returns null on
     * failure.
     */
    private int calculateAge(String birth) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = format.parse(birth, new ParsePosition(0));
        if (date == null) {
            return 0;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);
        int dayOfMonthNow = calendar.get(Calendar.DATE);
        Logger.e("biwei", "year now is " + yearNow);
        // Reusing the calendar for the birth date keeps both sides in the same time zone, and the
        // zero-based month numbering cancels out in the comparison.
        calendar.setTime(date);
        int yearBirth = calendar.get(Calendar.YEAR);
        int monthBirth = calendar.get(Calendar.MONTH);
        int dayOfMonthBirth = calendar.get(Calendar.DATE);
        int age = 0;
        // A birthday not yet reached this year subtracts one: born in year Y on the 15th of a
        // month and checked in year Y+24 on the 10th of the same month gives 23; a birth year
        // after the current year leaves 0.
        if (yearBirth <= yearNow) {
            if (monthBirth > monthNow) {
                age = yearNow - yearBirth - 1;
            } else if (monthBirth < monthNow) {
                age = yearNow - yearBirth;
            } else {
                if (dayOfMonthBirth > dayOfMonthNow) {
                    age = yearNow - yearBirth - 1;
                } else {
                    age = yearNow - yearBirth;
                }
            }
        }
        return age;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (homePage != null) {
            AudioPlayer.pausePlaying();
            waveAnimation.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming is skipped after playback has finished so the intro doesn't restart when
        // returning to the page.
        if ((homePage != null) && !audioFinished) {
            AudioPlayer.resumePlaying();
            waveAnimation.start();
        }
    }


    @Override
    public void onDestroy() {
        // Frees the static shared player, as the activity no longer needs it.
        super.onDestroy();

        AudioPlayer.releaseMedia();
    }

    /**
     * Adapter over homePage.picture, so changes made to those entities in place appear on the next
     * rebind of that cell.
     */
    class PictureAdapter extends BaseRecyclerAdapter {
        public PictureAdapter(List<PicListEntity> dataList) {
            super(dataList);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = View.inflate(HeydoApplication.getAppContext(), R.layout.home_pic_list_item, null);
            RecyclerViewHolder holder = new RecyclerViewHolder(item);
            // Each holder reports clicks to the activity's onItemClick through ListCallback.
            holder.setListCallback(UserHomeActivity2.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int i) {
            PicListEntity entity = (PicListEntity) getItem(i);
            SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.picture);
            // Square 80 dp cells; ResizeOptions makes Fresco decode at that size, and passing the
            // old controller lets it reuse the previous one when a cell is recycled.
            int width = DensityUtils.dp2px(UserHomeActivity2.this, 80);
            int height = width;
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(entity.picture.picture_url))
                    .setResizeOptions(new ResizeOptions(width, height)).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(imageView.getController()).setControllerListener(new BaseControllerListener()).build();
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            imageView.setController(controller);
            // Clicks on the item root go to the holder, which passes the position on to
            // onItemClick.
            holder.getView(R.id.pic_root).setOnClickListener(holder);
        }
    }

    /**
     * False until the profile loads; afterwards true when the shown uid equals the signed-in
     * user's uid.
     */
    private boolean isSelfPage(){
        return ((homePage != null) && homePage.user.get_uid().equals(HeydoApplication.instance.getUserInfo().getUser().get_uid()));
    }

}
