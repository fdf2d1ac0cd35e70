/*
 * Runs a one-to-one chat screen. It reads the peer from the launch Intent and binds a message list
 * to a ChatPresenter, which feeds it through the ChatMessageListener callbacks. It switches the
 * bottom area between a function bar, a text input bar and audio or emoji panels. Sending is gated
 * by canSend, which a signed friend-status request, the IM friend check and a successful gift send
 * can set; while it is false, send actions open a dialog offering a threshold gift. Voice and
 * video calls go through a host-info request whose reply runs the matching checks and a confirm
 * dialog before a call room opens. A marquee shows stored notices and appends new ones pushed by
 * NoticeEvent, which the activity observes from onCreate to onDestroy.
 */
package com.jt.liaop.message.im;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralderio.mvplibrary.utils.SystemUtils;
import com.velnolio.callback.RequestCallback;
import com.velnolio.log.Logger;
import com.velnolio.data.Reporter;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ObjectRegistry;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.find.audio.ui.AudioRoomActivity;
import com.jt.liaop.find.video.VideoRoomActivity;
import com.jt.liaop.message.ChatMessageFactory;
import com.jt.liaop.message.BaseMessage;
import com.jt.liaop.message.ImageMessage;
import com.jt.liaop.message.InputDraft;
import com.jt.liaop.message.CustomMessage;
import com.jt.liaop.message.MessageCache;
import com.jt.liaop.message.NoticeEvent;
import com.jt.liaop.message.NoticeManager;
import com.jt.liaop.message.TextChatMessage;
import com.jt.liaop.message.adapter.ChatListAdapter;
import com.velnolio.utils.DensityUtils;
import com.jt.liaop.message.emoj.EmojiIndicatorView;
import com.jt.liaop.message.emoj.adapter.EmojiGridAdapter;
import com.jt.liaop.message.emoj.adapter.EmojiPageAdapter;
import com.jt.liaop.message.emoj.mapping.EmojiMap;
import com.jt.liaop.message.emoj.pic.ChooserDefaults;
import com.jt.liaop.message.emoj.pic.EntryActivity;
import com.jt.liaop.message.entity.NoticeEntity;
import com.jt.liaop.message.entity.NoticeMarqueeFactory;
import com.jt.liaop.message.friend.FriendManager;
import com.jt.liaop.message.ui.ChatMessageListener;
import com.jt.liaop.message.ui.FriendEditActivity;
import com.jt.liaop.message.widget.AudioRecoderButton;
import com.jt.liaop.message.widget.AudioRecordResult;
import com.jt.liaop.personal.entity.HomePageEntity;
import com.jt.liaop.personal.me.GiftMallActivity;
import com.jt.liaop.personal.me.ReChargeActivity;
import com.jt.liaop.personal.me.ShareActivity;
import com.jt.liaop.personal.user.UserHomeActivity4;
import com.jt.liaop.ui.widget.MarqueeAdapter;
import com.jt.liaop.ui.widget.MarqueeView;
import com.jt.liaop.util.MediaUtil;
import com.jt.liaop.util.ReportHelper;
import com.jt.liaop.util.RequestSigner;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendCheckParam;
import com.tencent.TIMFriendCheckResult;
import com.tencent.TIMFriendRelationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatMessageListener, AudioRecoderButton.AudioFinishListener, Observer {
    private static final String TAG = "ChatActivity";
    /**
     * Shared by reference with ChatListAdapter, so changes show after notifyDataSetChanged. Index
     * 0 holds the oldest loaded message and the last index the newest, because history pages are
     * inserted at the front and live or sent messages are appended at the end.
     */
    private List<BaseMessage> messageList = new ArrayList();
    private ChatListAdapter messageAdapter;
    private ListView messageListView;
    /**
     * Loads history, sends messages, stores drafts and marks the conversation read. It is created
     * and attached in initListView and detached in onDestroy, so its callbacks only arrive between
     * those two points.
     */
    private ChatPresenter chatPresenter;

    /**
     * Uid read from the "peer_info" extra. It is reused as the IM conversation identifier, the
     * receive_id of the signed requests, the gift mall uid and the report target. For the ids "1"
     * and "2" the input bar, stranger hint and gift hint are hidden.
     */
    private String peerId;
    private String peerIdentify;
    private TIMConversationType conversationType;
    private UserEntity peerUser;
    private UserInfo currentUser;
    /**
     * Set just before the camera Intent starts and read back in onActivityResult. The captured
     * photo is sent from this path, not from the returned Intent.
     */
    private String cameraImagePath;
    private TIMConversation conversation;
    private String pendingTag;
    /**
     * Passed to the image picker as its existing selection. The picker result replaces the whole
     * list, and every path in it is then sent as an image message.
     */
    private ArrayList<String> selectedImagePaths;
    private RelativeLayout inputPanelLayout;
    private Handler handler = new Handler();
    private ViewPager emojiPager;

    private EmojiIndicatorView emojiIndicator;
    private ArrayList<View> panelViews;
    /**
     * Maps an input button's view id to a panel key for showPanelByKey. Only the audio and emoji
     * buttons are registered; the picture button opens the picker instead of a panel.
     */
    private HashMap<Integer, String> panelKeyMap;
    private ArrayList<View> inputButtons;

    private View audioButton;
    private View emojiButton;
    private View sendButton;

    private TextView pressSpeakText;
    /**
     * Id of the input button whose panel is open, or 0 when none is. A second click on the same
     * button matches this id, so selectInputTab closes the panel instead of reopening it.
     */
    private int selectedInputId;

    private AudioRecoderButton audioRecoderButton;
    private View sendPicButton;
    private View cameraButton;
    private boolean inputPanelVisible = false;

    private EditText inputEditText;
    private View audioPanelView;
    private RelativeLayout defaultPanel;
    private View emojiPanelView;
    private EmojiPageAdapter emojiPagerAdapter;

    /**
     * Keys used by showPanelByKey. NONE_VIEW_KEY hides every panel and the panel container.
     */
    private final static String AUDIO_VIEW_KEY = "audio_view";
    private final static String EMOJ_VIEW_KEY = "emoj_view";
    private final static String NONE_VIEW_KEY = "none_view";

    /**
     * Request codes for startActivityForResult. onActivityResult tells the camera, picker,
     * friend-edit and gift-mall results apart by these codes.
     */
    private static final int REQUEST_PICK_IMAGES = 0x113;
    private static final int REQUEST_FRIEND_EDIT = 0x115;
    private static final int REQUEST_CAPTURE_PHOTO = 0x72;
    private LinearLayout topBarLayout;
    private PopupWindow funPopup;
    private LinearLayout inputExtraLayout;
    private LinearLayout strangerHintLayout;
    private TextView reportUserView;
    private TextView addFriendView;
    private RelativeLayout defraudLayout;
    private LinearLayout inputPanelBar;
    private TextView sendGiftView;
    /**
     * Taken from the friend_status field of the gift-gate reply. It is one of the three conditions
     * that can set canSend.
     */
    private boolean isFriendStatus;

    private RequestTask requestTask;
    /**
     * Report type passed to ReportHelper, both when reports are preloaded in onCreate and when the
     * report dialog opens.
     */
    private static final int ONE = 1;
    /**
     * Request keys that route network replies to the matching branch of onRequestSuccess and
     * onRequestError. REQUEST_GIFT_INFO is the key of the friend-status request, whose reply also
     * carries the threshold gift.
     */
    private static final int REQUEST_GIFT_INFO = 0x888;
    private static final int REQUEST_SEND_GIFT = 0x666;
    private static final int REQUEST_ACCOUNT_INFO = 0x999;
    private static final int REQUEST_HOST_INFO = 0x777;
    /**
     * Filled from the account reply. showGiftDialog asks for the signed-in user's own uid, so the
     * diamond count parsed here is the balance shown in the gift dialog.
     */
    private UserEntity peerAccount;
    private Dialog giftDialog;
    private RelativeLayout giftHintLayout;

    private TextView accountText;
    private TextView shareText;
    private TextView sendGiftText;
    /**
     * Gate for text, emoji, audio, picture and camera sends. It is set true by a mutual IM
     * friendship, by the gift-gate reply (server friend flag, mutual friendship or a non-male
     * user), or by a successful gift send. While it is false, those clicks open the gift dialog.
     */
    private boolean canSend;
    @BindView(R.id.make_call)
    ImageView makeCall;
    /**
     * Set by the call dialog just before requestHostInfo. The host-info reply reads them to decide
     * which check to run. Each check clears the flag that routed to it, so the host-info request
     * that onResume sends again does not repeat the check.
     */
    private boolean pendingVideoCall = false;
    private boolean pendingAudioCall = false;
    private Dialog bottomDialog;
    @BindView(R.id.send_msg)
    ImageView sendMsg;
    @BindView(R.id.send_gft)
    ImageView sendGft;
    @BindView(R.id.fun_panel)
    LinearLayout funPanel;
    @BindView(R.id.ll_fun_panel)
    LinearLayout ll_fun_panel;
    /**
     * Declared constant that no shown method reads.
     */
    private static final int EIGHTY = 80;

    /**
     * Parsed from every host-info reply, and refreshed on each onResume. It stays null until the
     * first reply, and showCallDialog and both call checks stop early while it is null.
     */
    private HomePageEntity hostInfo;
    private AlertDialog callDialog;
    private static final int REQUEST_GIFT_MALL = 0x120;

    /**
     * Threshold gift fields, filled from the "gift" object of the gift-gate reply only when
     * sending is blocked. giftPrice is in hundredths and is shown divided by 100, so 600 shows as
     * 6.0.
     */
    private String giftLogo;
    private String giftLogoSmall;
    private int giftPrice;
    private String giftName;
    private String giftCharmValue;
    private String giftWealthValue;
    /**
     * Set to 50 in onCreate and sent to Reporter as the call source string. initEmojiPanel has a
     * local variable of the same name that holds a pixel height instead.
     */
    private int pageSize;
    private ReportHelper shareManager;
    private MarqueeView marqueeView;
    private List<NoticeEntity> noticeList;
    /**
     * String copies of the host's video and chat prices, kept for the Reporter entries written
     * before a call check.
     */
    private String videoPrice;
    private String chatPrice;


    public static void start(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The base-class layout and view hooks are left empty. onCreate sets the layout and binds the
     * views itself.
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
    protected void bindRootView(View view) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens. The function bar is shown first,
        // and the keyboard only appears after send_msg or a tap on the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        HeydoApplication application = HeydoApplication.instance;
        currentUser = application.getUserInfo();
        // onCreate needs a Serializable UserEntity under "peer_info", because the next line
        // dereferences it right away.
        peerUser = (UserEntity) getIntent().getSerializableExtra("peer_info");
        pageSize = 50;
        peerId = peerUser.get_uid();
        ObjectRegistry.put("uid", peerId);
        // setContentView must come before ButterKnife.bind. Otherwise the @BindView fields used by
        // initInputPanel and the list touch handler stay unset.
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        /** 举报*/
        shareManager = ReportHelper.getInstance();
        // Preloads the report options so the report dialog can open later without waiting.
        shareManager.loadReports(ONE);
        /** 上墙公告*/
        marqueeView = (MarqueeView) findViewById(R.id.marquee_view);
        NoticeManager.getInstance();
        noticeList = NoticeManager.with(this).getNotices();
        MarqueeAdapter<TextView, NoticeEntity> marqueeAdapter = new NoticeMarqueeFactory(this);
        // With no stored notices the marquee gets no factory here. Notices pushed later are
        // appended through update().
        if (noticeList.size() == 0) {
        } else {
            marqueeAdapter.setData(noticeList);
            marqueeView.setMarqueeFactory(marqueeAdapter);
            marqueeView.startFlipping();
        }

        // 了解好友状态
        requestFriendStatus();
        // The init order matters. initInputPanel reads the hint layouts found by
        // initTitleAndFriendCheck and the input views found by initListView, and initEmojiPanel
        // uses the pager and indicator found by initInputPanel.
        initTitleAndFriendCheck();
        initListView();
        initInputPanel();
        initEmojiPanel();
        NoticeEvent.getInstance().addObserver(this);


    }

    /**
     * 加载主播信息
     */
    private void requestHostInfo() {
        // Request time in seconds, shifted by the server clock offset. For example, a device time
        // of 1000 s with an offset of 5 gives "1005". RequestSigner.sign returns the full signed
        // URL that the request uses, and the reply arrives under REQUEST_HOST_INFO.
        long reqTime = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        String reqTimeStr = String.valueOf(reqTime);
        HashMap<String, String> params = new HashMap<>();
        params.put("home_id", peerId);//当前请求的主页id
        params.put("guid", AppUtil.getGuid());//当前用户的id
        // Asks for the page with need_follow "1"; requestGiftBalance sends "0" for the same
        // parameter.
        params.put("need_follow", "1");
        String sign = RequestSigner.sign(Const2.UrlConfig.HOMEPAGE_URL, params, reqTimeStr);
        requestBuilder().url(sign).requestKey(REQUEST_HOST_INFO).build().execute();
    }

    /**
     * 了解好友状态
     */
    private void requestFriendStatus() {
        // Same signing scheme as requestHostInfo. The reply is handled under REQUEST_GIFT_INFO,
        // where the friend flag and the threshold gift are read.
        long reqTime = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        String reqTimeStr = String.valueOf(reqTime);
        HashMap<String, String> params = new HashMap<>();

        params.put("guid", AppUtil.getGuid());
        params.put("receive_id", this.peerId);
        String sign = RequestSigner.sign(Const2.UrlConfig.MESSAGE_CHECK2_URL, params, reqTimeStr);
        requestBuilder().url(sign).requestKey(REQUEST_GIFT_INFO).build().execute();
    }

    /**
     * 初始化导航条跟好友检查
     */
    private void initTitleAndFriendCheck() {
        TextView textView = (TextView) findViewById(R.id.center_text);
        ImageView imageView = (ImageView) findViewById(R.id.right_button);
        imageView.setOnClickListener(this);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.xx_gerenxinxi);
        findViewById(R.id.img_back_btn).setOnClickListener(this);
        // Read by the gift-gate reply: a non-male user can always send.
        isMale = HeydoApplication.instance.getUserInfo().getUser().isMan();
        textView.setText(peerUser.getNickname());
        strangerHintLayout = (LinearLayout) findViewById(R.id.ll_chat_stranger);
        giftHintLayout = (RelativeLayout) findViewById(R.id.gift_hint);
        TIMFriendCheckParam param = new TIMFriendCheckParam();
        List<String> identifiers = new ArrayList<>();
        identifiers.add(peerId);
        param.setIdentifiers(identifiers);
        TIMFriendshipManager timFriendshipManager = TIMFriendshipManager.getInstance();
        // Asks the IM service whether the peer is a friend. The callback reads only the first
        // result, since exactly one identifier is sent.
        timFriendshipManager.checkFriends(param, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                checkFriendSuccess((List<TIMFriendCheckResult>) o);

            }

            @Override
            public void onError(int code, String desc) {
                Logger.e("biwei", "check friends fail code is " + code + " error is " + desc);
            }

            // A mutual relation hides the gift hint and unlocks sending. Any other relation shows
            // the stranger hint, except for peers "1" and "2", and leaves canSend as it was.
            public void checkFriendSuccess(List<TIMFriendCheckResult> result) {
                isFriendBoth = (result.get(0).getRelationType() == TIMFriendRelationType.TIM_FRIEND_RELATION_TYPE_BOTH);
                Log.d("isf", isFriendBoth + "");
                Logger.e("biwei", "check fried success " + result.get(0).getRelationType() + "  " + result.get(0).getIdentifier());
                if (result.get(0).getRelationType() != TIMFriendRelationType.TIM_FRIEND_RELATION_TYPE_BOTH) {
                    if (!TextUtils.equals(peerId, "1") && !TextUtils.equals(peerId, "2")) {
                        strangerHintLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    giftHintLayout.setVisibility(View.GONE);
                    canSend=true;
                }
            }
        });
    }

    private boolean isFriendBoth;
    private boolean isMale;

    private void initListView() {
        selectedImagePaths = new ArrayList<>();
        // The conversation is always C2C, keyed by the peer's uid from "peer_info".
        String identify = peerUser.get_uid();
        TIMConversationType chatType = TIMConversationType.C2C;
        Log.e("lty", "initList: " + identify);
        this.peerIdentify = identify;
        this.conversationType = chatType;
        this.conversation = TIMManager.getInstance().getConversation(chatType, this.peerIdentify);
        this.chatPresenter = new ChatPresenter(this, peerUser, conversationType);
        this.messageAdapter = new ChatListAdapter(this, R.layout.item_message, messageList, peerUser, this);
        this.messageListView = (ListView) findViewById(R.id.list);
        this.reportUserView = (TextView) findViewById(R.id.report_user);
        this.reportUserView.setOnClickListener(this);
        this.addFriendView = (TextView) findViewById(R.id.add_friend);
        this.addFriendView.setOnClickListener(this);
        inputEditText = (EditText) findViewById(R.id.et_msg_input);
        defraudLayout = (RelativeLayout) findViewById(R.id.defraud);
        inputPanelBar = (LinearLayout) findViewById(R.id.input_panel);
        findViewById(R.id.defarud_close).setOnClickListener(this);
        sendGiftView = (TextView) findViewById(R.id.send_gift);
        giftImageView = (SimpleDraweeView) findViewById(R.id.sdv_gift);
        sendGiftView.setOnClickListener(this);
        messageListView.setAdapter(messageAdapter);
        // In normal transcript mode the list scrolls to a newly added item only when its bottom
        // was already visible. A user reading history is not pulled down by new messages.
        messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        //点击空白之处隐藏键盘
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A touch on the list restores the function bar, hides the input bar and any
                    // panel, and closes the keyboard.
                    case MotionEvent.ACTION_DOWN:
                        funPanel.setVisibility(View.VISIBLE);
                        ll_fun_panel.setVisibility(View.VISIBLE);
                        inputPanelBar.setVisibility(View.GONE);
                        inputPanelLayout.setVisibility(View.GONE);
                        selectInputTab(null);
                        hideKeyboard();
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and its
                // items still get clicks.
                return false;
            }
        });
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the first row visible, the presenter loads the page
                // older than the oldest loaded message, or the newest page if the list is empty.
                // The result arrives in onMessageList.
                if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem == 0)
                    chatPresenter.loadMessages(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
            }
        });
        chatPresenter.attach();
    }

    @Override
    public void onRequestError(int requestId, FProtocol.NetDataProtocol.ResponseStatus status, String message) {
        super.onRequestError(requestId, status, message);
        switch (requestId) {
            case REQUEST_HOST_INFO:
                hideLoading();
                break;
        }

    }

    @Override
    public void onRequestSuccess(int requestId, String message) {
        switch (requestId) {
            case REQUEST_SEND_GIFT:
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String status1 = jsonObject.getString("status");
                    // A successful gift unlocks the chat. It hides the hint, sets canSend and
                    // announces the gift as a custom message in the conversation.
                    if ("success".equals(status1)) {
                        ToastUtil.showShortToast(getApplicationContext(), "赠送礼物成功");
                        // 送礼物之后发送一个消息
                        sendGiftMessage();
                        giftHintLayout.setVisibility(View.GONE);
                        canSend = true;
                    } else {
                        ToastUtil.showShortToast(getApplicationContext(), "赠送礼物失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            /**
             * 加载主播信息
             */
            case REQUEST_HOST_INFO:
                hideLoading();
                // Refreshes hostInfo and the price strings on every host-info reply, including the
                // one sent by onResume. The checks run only if a call button set a pending flag.
                hostInfo = JsonDao.parseHomePage(message);
                videoPrice = hostInfo.user.getVideo_price() + "";
                chatPrice = hostInfo.user.getNow_price() + "";
                // pendingVideoCall, set by the voice button, runs checkAudioCall;
                // pendingAudioCall, set by the video button, runs checkVideoCall.
                if (pendingVideoCall) {
                    this.checkAudioCall(hostInfo.user.get_uid());
                }
                if (pendingAudioCall) {
                    this.checkVideoCall(hostInfo.user.get_uid());
                }

                break;
            case REQUEST_GIFT_INFO:
                try {
                    Log.e("lty", "礼物 success: "+message );
                    JSONObject jsonObject3 = new JSONObject(message);
                    String status3 = jsonObject3.getString("status");
                    if ("success".equals(status3)) {
                        isFriendStatus = (boolean) jsonObject3.get("friend_status");
                        // Sending is allowed if the server reports friendship, the IM check found
                        // a mutual relation, or the user is not male. The result depends on
                        // whether the IM friend check has already answered. For example, a male
                        // user who is not a friend on either side gets false, and the gift fields
                        // are parsed below.
                        canSend=(isFriendStatus||isFriendBoth||!isMale);
                        if (canSend) {
                            giftHintLayout.setVisibility(View.GONE);
                            // When sending is allowed, no gift is needed and the rest of the reply
                            // is skipped.
                            return;
                        } else if (TextUtils.equals(peerId, "1") || TextUtils.equals(peerId, "2")) {
                            return;
                        }
                        JSONObject jsonObject = jsonObject3.getJSONObject("gift");
                        giftCharmValue = jsonObject.getString("charm_value");
                        giftLogo = jsonObject.getString("logo");
                        giftLogoSmall = jsonObject.getString("logo_small");
                        giftName = jsonObject.getString("name");
                        giftPrice = jsonObject.getInt("price");
                        giftWealthValue = jsonObject.getString("wealth_value");
                        Log.e("ChatActivity" , "门槛礼物 : " + Uri.parse(giftLogoSmall));
                        // Shows the small gift logo in the hint banner and makes the banner
                        // visible.
                        giftImageView.setImageURI(Uri.parse(giftLogoSmall));
                        giftHintLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_ACCOUNT_INFO:
                peerAccount = JsonDao.parseUser(message);
                // The balance is stored in hundredths; 1250 diamonds show as 12.5. These views
                // exist only once showGiftDialog has built its dialog.
                accountText.setText(getString(R.string.yuan, peerAccount.getDiamond() / 100f));
                // A zero balance turns the dialog button into a recharge button and shows the
                // share option. Any other balance offers to send the gift.
                if (peerAccount.getDiamond() == 0) {
                    sendGiftText.setText("充值");
                    shareText.setVisibility(View.VISIBLE);
                } else {
                    sendGiftText.setText("赠送");
                    shareText.setVisibility(View.GONE);
                }
                break;
        }


    }

    /**
     * 点击视频通话
     */
    private void checkVideoCall(final String peerId) {
        // Resets the Reporter call log, then checks in a fixed order: host loaded, video auth,
        // do-not-disturb, balance against video price, then status. Each failure shows a toast, or
        // opens recharge, and reports the reason with call type 1. Only a passing host reaches the
        // confirm dialog.
        pendingAudioCall = false;
        Reporter.userLog.clear(ChatActivity.this);
        Reporter.reset();
        Reporter.userLog.setIsOk("1", ChatActivity.this);
        Reporter.userLog.setPrice(videoPrice, ChatActivity.this);
        Reporter.userLog.setHostId(peerId, ChatActivity.this);
        Reporter.extraInfo.setValue("" + SystemUtils.getDeviceInfo(ChatActivity.this));
        // pageSize is 50, so the source logged is "50".
        Reporter.userLog.setSource(pageSize + "");
        if (hostInfo == null) {
            reportCallEvent(", user is null", 1, ChatActivity.this);
            return;
        }
        if (hostInfo.user.getIs_video_auth() != 1) { //非视频主播
            ToastUtil.showShortToast(HeydoApplication.getAppContext(),
                    "对方视频未认证，换个播主试试吧～");
            reportCallEvent(", zhubo wei renzheng  ", 1, ChatActivity.this);
        } else if (hostInfo.user.getDisturb_mode() == 1) { //用户勿扰
            ToastUtil.showShortToast(this, "该用户正在勿扰中！换个房间试试吧～");
            reportCallEvent(", zhubo wu rao  ", 1, ChatActivity.this);
        } else { //余额是否大于等于连接费用
            // Balance and price are compared in the same hundredths unit. A balance of 500 against
            // a price of 600 opens recharge instead of calling.
            if (HeydoApplication.instance.getUserInfo().getUser().getDiamond() < hostInfo.user.getVideo_price()) {
                ActivityNavigator.openRecharge(this);
                reportCallEvent(", user mei qian  ", 1, ChatActivity.this);
            } else {    //检查直播状态
                // Status 0 or 4 gets the offline toast and 2 or 3 the busy toast. Any other value
                // passes to the confirm dialog.
                if (hostInfo.audio_status == 0 || hostInfo.audio_status == 4) {
                    ToastUtil.showShortToast(this, "该用户不在线！换个房间试试吧～");
                    reportCallEvent(", zhubo   not online ", 1, ChatActivity.this);
                } else if (hostInfo.audio_status == 2 || hostInfo.audio_status == 3) {
                    ToastUtil.showShortToast(this, "非常抱歉啦，您呼叫的播主正聊的火热呢，您可以换个房间看看呢！");
                    reportCallEvent(", user re liao zhong  ", 1, ChatActivity.this);
                } else {
                    showCallConfirm(this, "TA的视频单价" + getString(R.string.str_audio_price, hostInfo.user.getVideo_price() / 100f) + "，确认呼叫？", true);
                }
            }
            // Reached by every branch after the auth and do-not-disturb checks, so the choice
            // dialog closes after the balance and status checks whatever their outcome.
            bottomDialog.dismiss();
        }
    }

    /**
     * 点击语音通话
     */
    private void checkAudioCall(final String peerId) {
        // Same flow as checkVideoCall but with call type 0 and the chat price, and without the
        // video-auth check. It clears pendingVideoCall, the flag that routes here.
        Reporter.userLog.clear(ChatActivity.this);
        Reporter.reset();

        Reporter.userLog.setIsOk("1", ChatActivity.this);
        Reporter.userLog.setPrice(chatPrice, ChatActivity.this);
        Reporter.userLog.setHostId(peerId, ChatActivity.this);
        Reporter.extraInfo.setValue("" + SystemUtils.getDeviceInfo(ChatActivity.this));
        Reporter.userLog.setSource(pageSize + "");
        pendingVideoCall = false;
        if (hostInfo == null) {
            reportCallEvent(", user is null", 0, ChatActivity.this);
            return;
        }
        if (hostInfo.user.getDisturb_mode() == 1) { //用户勿扰
            ToastUtil.showShortToast(this, "该用户正在勿扰中！换个房间试试吧～");
            reportCallEvent(", zhubo wu rao  ", 0, ChatActivity.this);
        } else { //余额是否大于等于连接费用
            // Compares the balance with the chat price instead of the video price.
            if (HeydoApplication.instance.getUserInfo().getUser().getDiamond() < hostInfo.user.getNow_price()) {
                ActivityNavigator.openRecharge(this);
                reportCallEvent(", user mei qian  ", 0, ChatActivity.this);
            } else {    //检查直播状态
                if (hostInfo.audio_status == 0 || hostInfo.audio_status == 4) {
                    ToastUtil.showShortToast(this, "该用户不在线！换个房间试试吧～");
                    reportCallEvent(", zhubo   not online ", 0, ChatActivity.this);
                } else if (hostInfo.audio_status == 2 || hostInfo.audio_status == 3) {

                    ToastUtil.showShortToast(this, "非常抱歉啦，您呼叫的播主正聊的火热呢，您可以换个房间看看呢！");
                    reportCallEvent(", user re liao zhong  ", 0, ChatActivity.this);
                } else {

                    showCallConfirm(this, "TA的聊天单价" + getString(R.string.str_audio_price, hostInfo.user.getNow_price() / 100f) + "，确认呼叫？", false);
                }
            }
            bottomDialog.dismiss();
        }
    }

    /**
     * Sends a one-off log of a call that never connected. Hangup type is "99", start and end are
     * the same second, and the event text is appended to any error message already in the log. A
     * success clears the log and marks it "0".
     */
    public static void reportCallEvent(String event, int callType, Context context) {
        Reporter.setEnabled(true, context);
        Reporter.userLog.setHangupType(99 + "", context);
        Reporter.userLog.setErrorMessage(Reporter.userLog.getErrorMessage() + event, context);
        Reporter.userLog.setCallType(callType + "", context);
        Reporter.userLog.setStartTime(System.currentTimeMillis() / 1000 + "", context);
        Reporter.userLog.setEndTime(System.currentTimeMillis() / 1000 + "", context);
        Reporter.userLog.setGuid(AppUtil.getGuid());
        // The signature covers the Reporter parameters only. _t_ and _s_ are added after signing,
        // so they are not part of the signed set.
        HashMap<String, String> mData = Reporter.buildParams();
        String reqTimeStr = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        String sign = RequestSigner.sign("POST", Const2.UrlConfig.LOG_CALL_INFO1_URL, mData, reqTimeStr);
        mData.put("_t_", reqTimeStr);
        mData.put("_s_", sign);
        // Uses its own RequestTask with the application context, because the method is static and
        // may run without an activity.
        RequestTask requestTask = new RequestTask(HeydoApplication.getAppContext(), new RequestCallback() {
            @Override
            public void onFailure(int requestId, FProtocol.NetDataProtocol.ResponseStatus status, String message) {

                com.orhanobut.logger.Logger.e("asdasdasdasd"+message+requestId, new Object[0]);
            }

            @Override
            public void onSuccess(int code, String text) {
                Reporter.userLog.clear(context);
                Reporter.userLog.setIsOk("0", context);
            }
        });
        requestTask.builder().url(Const2.UrlConfig.LOG_CALL_INFO1_URL).method(FProtocol.HttpMethod.POST).params(mData).build().execute();
    }

    private void initInputPanel() {
        // Function bar buttons: send_msg opens the text input, send_gft opens the gift mall and
        // make_call opens the call choice dialog.
        funPanel.setOnClickListener(this);
        makeCall.setOnClickListener(this);
        sendGft.setOnClickListener(this);
        sendMsg.setOnClickListener(this);

        // For peers "1" and "2" the whole input bar and every hint banner are hidden, so the chat
        // is read-only from here.
        if (TextUtils.equals(peerId, "1") || TextUtils.equals(peerId, "2")) {
            inputPanelBar.setVisibility(View.GONE);
            defraudLayout.setVisibility(View.GONE);
            strangerHintLayout.setVisibility(View.GONE);
            giftHintLayout.setVisibility(View.GONE);
        }
        this.sendButton = findViewById(R.id.im_send_button);
        sendButton.setOnClickListener(this);
        // Tapping the input closes any emoji or audio panel before asking for the keyboard, so
        // both never show at once.
        inputEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetPanel();
                showKeyboard();
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only when the text holds something other than
                // whitespace; "   " keeps it disabled.
                if (s.length() != 0 && !TextUtils.isEmpty(s.toString().trim())) {
                    sendButton.setSelected(true);
                    sendButton.setClickable(true);
                } else {
                    sendButton.setSelected(false);
                    sendButton.setClickable(false);
                }
            }
        });
        this.inputButtons = new ArrayList<View>();
        audioButton = findViewById(R.id.send_audio);
        emojiButton = findViewById(R.id.send_emoj);
        sendPicButton = findViewById(R.id.send_pic);
        cameraButton = findViewById(R.id.camera);
        cameraButton.setOnClickListener(this);
        audioRecoderButton = (AudioRecoderButton) findViewById(R.id.audio);
        pressSpeakText = (TextView) findViewById(R.id.tv_press_speak);
        audioRecoderButton.setOnAudioFinishRecorderListener(this);
        inputPanelLayout = (RelativeLayout) findViewById(R.id.rl_panel);
        // Only these three buttons take part in tab selection. The camera button has its own click
        // case and never becomes selected.
        inputButtons.add(audioButton);
        inputButtons.add(emojiButton);
        inputButtons.add(sendPicButton);
        for (View view : inputButtons) {
            view.setOnClickListener(this);
        }
        panelViews = new ArrayList<View>();
        audioPanelView = findViewById(R.id.ll_audio_panel);
        emojiPanelView = findViewById(R.id.sr_emojPanel);
        emojiPager = (ViewPager) findViewById(R.id.vp_emoj);
        panelViews.add(audioPanelView);
        panelViews.add(emojiPanelView);
        // Maps the two panel buttons to their keys. The picture button has no entry because it
        // opens the picker instead of a panel.
        panelKeyMap = new HashMap<Integer, String>();
        panelKeyMap.put(audioButton.getId(), AUDIO_VIEW_KEY);
        panelKeyMap.put(emojiButton.getId(), EMOJ_VIEW_KEY);
        emojiIndicator = (EmojiIndicatorView) findViewById(R.id.ll_point_group);
    }

    private void initEmojiPanel() {
        //表情布局
        int screenWidth = DensityUtils.getScreenWidth(this);
        int verticalSpace = DensityUtils.dp2px(this, 6f);
        int itemSize = (screenWidth - verticalSpace * 8) / 7;
        final int pageSize = itemSize * 3 + verticalSpace * 6;
        //表情分页
        List<GridView> gridViews = new ArrayList<GridView>();
        List<String> emojiList = new ArrayList<String>();
        // Splits the emoji keys into pages of 20 in the map's iteration order. With 45 keys the
        // pages hold 20, 20 and 5, and the indicator gets three dots.
        for (String key : EmojiMap.getMap(1).keySet()) {
            emojiList.add(key);
            if (emojiList.size() == 20) {
                gridViews.add(this.createEmojiGrid(emojiList, screenWidth, verticalSpace, itemSize, pageSize));
                emojiList = new ArrayList<String>();
            }
        }
        // Keeps the last partial page. A key count that is an exact multiple of 20 adds no empty
        // page.
        if (emojiList.size() > 0) {
            gridViews.add(this.createEmojiGrid(emojiList, screenWidth, verticalSpace, itemSize, pageSize));
        }
        emojiIndicator.setCount(gridViews.size());
        emojiPagerAdapter = new EmojiPageAdapter(gridViews);
        emojiPager.setAdapter(emojiPagerAdapter);
        LinearLayout.LayoutParams emojiPagerLayoutParams = new LinearLayout.LayoutParams(screenWidth, pageSize);
        emojiPager.setLayoutParams(emojiPagerLayoutParams);
        emojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Tracks the previous page so the indicator can move its highlight from the old dot to
            // the new one.
            int oldPosition = 0;

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int currentPosition) {
                emojiIndicator.selectIndicator(oldPosition, currentPosition);
                this.oldPosition = currentPosition;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Builds one emoji page: a seven-column grid sized to the pager. Its items insert emoji spans
     * into the text input.
     */
    private GridView createEmojiGrid(List<String> emojiList, int width, int verticalSpace, int itemSize, int pageSize) {
        GridView emojiGrid = new GridView(this);
        emojiGrid.setSelector(android.R.color.transparent);
        emojiGrid.setNumColumns(7);
        // The top padding is a raw 40 px, while the other sides use the dp-based gap.
        emojiGrid.setPadding(verticalSpace, 40, verticalSpace, verticalSpace);
        Log.d("zzz", verticalSpace + "");
        emojiGrid.setHorizontalSpacing(verticalSpace);
        emojiGrid.setVerticalSpacing(verticalSpace * 2);
        emojiGrid.setLayoutParams(new ViewGroup.LayoutParams(width, pageSize));
        emojiGrid.setAdapter(new EmojiGridAdapter(this, emojiList, itemSize, 1));
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Adapter adapter = parent.getAdapter();
                if (adapter instanceof EmojiGridAdapter) {
                    EmojiGridAdapter emojiGridAdapter = (EmojiGridAdapter) adapter;
                    // The grid's last cell acts as backspace: a DEL key-down event deletes before
                    // the cursor, so an emoji span is removed as one unit.
                    if (position == emojiGridAdapter.getCount() - 1) {
                        inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        String emojiKey = emojiGridAdapter.getEmoji(position);

                        // The emoji key text goes into the input and is covered by an ImageSpan,
                        // so the picture shows while the text stays the key for sending.
                        SpannableString ss = new SpannableString(emojiKey);

                        ImageSpan span = new ImageSpan(HeydoApplication.getAppContext(), EmojiMap.emojiMap.get(emojiKey), ImageSpan.ALIGN_BASELINE);

                        ss.setSpan(span, 0, emojiKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        inputEditText.append(ss);
                    }
                }
            }
        });
        return emojiGrid;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Restarts the marquee that onStop stopped. The null check guards the marquee reference.
        if (marqueeView != null)
            marqueeView.startFlipping();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves any typed text as the conversation draft, or clears it when the input is empty.
        // The chat is then marked read and audio playback stops.
        if (inputEditText.getText().length() > 0) {
            InputDraft draft = new InputDraft(inputEditText.getText());
            chatPresenter.setDraft(draft.getMessage());
        } else {
            chatPresenter.setDraft(null);
        }
        chatPresenter.markAsRead();
        MediaUtil.getInstance().stopPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (marqueeView != null)
            marqueeView.stopFlipping();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches host info on every resume, so prices and status used by the call checks are
        // fresh. The reply only starts a check if a call button is pending.
        requestHostInfo();

        // Restores the send button state for text left in the input, since the text watcher only
        // fires on edits.
        if (!TextUtils.isEmpty(inputEditText.getText().toString())) {

            sendButton.setSelected(true);
            sendButton.setClickable(true);
        } else {
            sendButton.setSelected(false);
            sendButton.setClickable(false);
        }

        // Every resume starts with no panel open and the tab buttons unselected.
        resetPanel();
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        chatPresenter.detach();
        audioRecoderButton.release();
        NoticeEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void onMessage(TIMMessage msg) {
        // A null message only refreshes the list.
        if (msg == null) {
            messageAdapter.notifyDataSetChanged();
            return;
        }
        // The factory can return null, and such messages are dropped. Otherwise each message is
        // linked to the current last message as its predecessor, then the list jumps to the
        // bottom.
        BaseMessage message = ChatMessageFactory.create(msg);
        if (message != null) {
            if (messageList.size() == 0) {
                message.setPreviousMessage(null);
            } else {
                message.setPreviousMessage(messageList.get(messageList.size() - 1).getMessage());
            }
            messageList.add(message);
            messageAdapter.notifyDataSetChanged();
            messageListView.setSelection(messageAdapter.getCount() - 1);
        }
    }

    @Override
    public void onMessageList(List<TIMMessage> msgs) {
        int len = 0;
        for (int i = 0; i < msgs.size(); ++i) {
            BaseMessage message = ChatMessageFactory.create(msgs.get(i));
            if (message == null || msgs.get(i).status() == TIMMessageStatus.HasDeleted || msgs.get(i).status() == TIMMessageStatus.Sending) {
                continue;
            }
            ++len;
            if (i != msgs.size() - 1) {
                message.setPreviousMessage((TIMMessage) msgs.get(i + 1));
                messageList.add(0, message);
            } else {
                message.setPreviousMessage(null);
                messageList.add(0, message);
            }
        }
        messageAdapter.notifyDataSetChanged();
        // len counts only the messages inserted, so setSelection(len) keeps the row that was first
        // before loading at the top.
        messageListView.setSelection(len);
    }

    @Override
    public void clearMessages() {
        messageList.clear();
    }

    @Override
    public void onMessageSent(TIMMessage msg) {
        // Sent messages take the same path as received ones and are appended at the bottom.
        onMessage(msg);
    }

    @Override
    public void onEvent(int error, String errorInfo, TIMMessage msg) {
        long msgId = msg.getMsgUniqueId();
        for (BaseMessage baseMessage : messageList) {
            if (baseMessage.getMessage().getMsgUniqueId() == msgId) {
                switch (error) {
                    //消息发送错误
                    case 80001:
                        baseMessage.setDesc(getString(R.string.chat_content_bad));
                        messageAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    @Override
    public void refreshConversations() {
        InputDraft draft = new InputDraft(inputEditText.getText());
        chatPresenter.sendLocalMessage(draft);
        inputEditText.setText("");
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onDraftChanged(TIMMessageDraft draft) {
        // Appends the restored draft to whatever is already in the input, without replacing it.
        inputEditText.getText().append(InputDraft.parseElems(draft.getElems(), this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With data present only RESULT_OK is handled. Camera, picker and gift-mall results become
        // messages, and a friend-edit result closes the chat.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CAPTURE_PHOTO) {
                    ImageMessage message = new ImageMessage(cameraImagePath);
                    chatPresenter.sendMessage(message.getMessage());
                } else if (requestCode == REQUEST_FRIEND_EDIT) {
                    finish();
                } else if (requestCode == REQUEST_PICK_IMAGES) {

                    selectedImagePaths.clear();
                    // Sends the picked images one by one, all with the same original-quality flag.
                    // Up to 9 can come back, as set when the picker opened.
                    selectedImagePaths.addAll(data.getStringArrayListExtra("ic_final_img"));
                    boolean isOrigin = data.getBooleanExtra("is_ori", false);
                    Log.d("zzz", isOrigin + "");
                    ImageMessage message;
                    for (int i = 0; i < selectedImagePaths.size(); i++) {
                        message = new ImageMessage(selectedImagePaths.get(i), isOrigin);
                        chatPresenter.sendMessage(message.getMessage());
                    }
                } else if (requestCode == REQUEST_GIFT_MALL) {
                    String name = data.getStringExtra("name");
                    String logo = data.getStringExtra("logo");
                    String count = data.getStringExtra("count");
                    String desc = data.getStringExtra("wealth_value");
                    String charm_value = data.getStringExtra("charm_value");
                    Log.d("zgf", String.valueOf(name));
                    Log.d("zgf", String.valueOf(logo));
                    Log.d("zgf", String.valueOf(count));
                    Log.d("zgf", String.valueOf(desc));
                    Log.d("zgf", String.valueOf(charm_value));
                    // The gift message is sent only when all five extras are present; any missing
                    // one sends nothing.
                    if (name != null && logo != null && count != null && desc != null && charm_value != null) {
                        CustomMessage message = new CustomMessage(CustomMessage.Type.TYPE_GIFT, name, logo, desc, count, charm_value);
                        chatPresenter.sendMessage(message.getMessage());
                    }
                }
            }
        } else {
            // A camera given EXTRA_OUTPUT may return no Intent, so the photo is sent whenever the
            // file exists at cameraImagePath, without checking the result code.
            if (requestCode == REQUEST_CAPTURE_PHOTO) {
                if (new File(cameraImagePath).exists()) {
                    ImageMessage message = new ImageMessage(cameraImagePath);
                    chatPresenter.sendMessage(message.getMessage());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //关闭欺诈提示
            case R.id.defarud_close:
                defraudLayout.setVisibility(View.GONE);
                break;
            //举报
            case R.id.report_user:
                shareManager.showReportDialog(this, ONE, peerId);
                break;
            //添加为好友
            case R.id.add_friend:
                FriendManager.getInstance().addFriend(this, peerId);
                break;
            //赠送礼物提示框
            case R.id.send_gift:
                showGiftDialog();
                break;
            //不能发消息时显示赠送礼物提示框
            case R.id.im_send_button:
                // A blocked user tapping send gets the gift dialog instead of sending.
                if (canSend) {
                    refreshConversations();
                } else {
                    showGiftDialog();
                }

                break;
            case R.id.send_emoj:
            case R.id.send_audio:
                if(canSend){
                    selectInputTab(view);
                }else {
                    showGiftDialog();
                }
                break;
            case R.id.send_pic:
                if(!canSend){
                    showGiftDialog();break;
                }
                Intent picIntent = new Intent(this, EntryActivity.class);
                // The picker allows 9 images and starts with the previous selection.
                picIntent.putExtra("ic_final_max_pic", 9);
                picIntent.putStringArrayListExtra("ic_final_exist_data", selectedImagePaths);
                startActivityForResult(picIntent, REQUEST_PICK_IMAGES);
                break;
            case R.id.camera:
                if (!canSend) {
                    showGiftDialog();
                    break;
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name is the current time in milliseconds under a photo folder. The
                // folder is created first, and if it can't be made the camera is not started.
                cameraImagePath = ChooserDefaults.rootPath + "photo/" + System.currentTimeMillis() + ".jpg";
                File dir = new File(ChooserDefaults.rootPath + "photo/");
                if (!dir.exists() && !dir.mkdirs()) {
                    Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
                    return;
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
                startActivityForResult(cameraIntent, REQUEST_CAPTURE_PHOTO);
                break;
            case R.id.send_msg:
                ll_fun_panel.setVisibility(View.GONE);
                funPanel.setVisibility(View.GONE);
                inputPanelBar.setVisibility(View.VISIBLE);
                // Makes the input focusable and requests focus so the keyboard has a target.
                inputEditText.setFocusable(true);
                inputEditText.setFocusableInTouchMode(true);
                inputEditText.requestFocus();
                // showKeyboard runs on a Timer thread after 200 ms, giving requestFocus time to
                // take effect after the bar becomes visible.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        showKeyboard();
                    }
                }, 200);

                break;
            case R.id.send_gft:
                // The mall gets the peer uid. Its result comes back as REQUEST_GIFT_MALL and is
                // sent as a gift message.
                startActivityForResult(new Intent(ChatActivity.this, GiftMallActivity.class).putExtra("uid", peerId), REQUEST_GIFT_MALL);
                break;
            case R.id.make_call:
                showCallDialog();
                break;
            case R.id.img_back_btn:
                this.finish();
                break;
            case R.id.leftAvatar:
                Intent intent6 = new Intent(HeydoApplication.getAppContext(), UserHomeActivity4.class);
                intent6.putExtra("userphone", peerUser.get_uid());
                intent6.putExtra("source_type", 7);
                startActivity(intent6);
                break;
            // Opens the profile screen with only the source type and no uid, unlike the
            // left-avatar case.
            case R.id.rightAvatar:
                Intent intent7 = new Intent(HeydoApplication.getAppContext(), UserHomeActivity4.class);
                intent7.putExtra("source_type", 7);
                startActivity(intent7);
                break;
            case R.id.right_button:
                // Mutual friends open the friend edit screen; a result from it closes this chat.
                // Anyone else opens the peer's home page.
                if (isFriendBoth) {
                    if (peerUser != null) {
                        Intent intent = new Intent(this, FriendEditActivity.class);
                        intent.putExtra("user", (Parcelable) peerUser);
                        startActivityForResult(intent, REQUEST_FRIEND_EDIT);
                    }
                } else {
                    ActivityNavigator.openUserHomeWithType(this, peerUser.get_uid(), 7);

                }
                break;
        }
    }

    /**
     * 显示发起聊天
     */
    private void showCallDialog() {
        // The dialog is built once and reused, so its labels and prices come from hostInfo as it
        // was on the first build.
        if (bottomDialog == null) {
            bottomDialog = new Dialog(this, R.style.dialog_style_bottom);
            bottomDialog.setContentView(R.layout.portrait_select_dialog);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        // The video button sets pendingAudioCall and the voice button sets
                        // pendingVideoCall. The host-info reply maps these to checkVideoCall and
                        // checkAudioCall, so each button ends in its own check.
                        case R.id.btn_one:
                            showLoading();
                            pendingAudioCall = true;
                            requestHostInfo();
                            break;
                        case R.id.btn_two:
                            showLoading();
                            pendingVideoCall = true;
                            requestHostInfo();
                            break;
                        case R.id.btn_cancel:
                            bottomDialog.dismiss();
                            break;
                    }
                }
            };

            // Without host info nothing is cached or shown. A later tap retries once onResume's
            // host-info reply has filled hostInfo.
            if (hostInfo == null) {
                bottomDialog = null;
                return;
            }
            TextView btnOne = (TextView) bottomDialog.findViewById(R.id.btn_one);
            btnOne.setOnClickListener(listener);
            // Prices show on both buttons only for a video-authenticated host, divided by 100; a
            // price of 600 shows as 6.0.
            btnOne.setText("视频聊天 "+( hostInfo.user.getIs_video_auth() != 1?"":getString(R.string.str_audio_price, hostInfo.user.getVideo_price() / 100f)));
            btnOne.setTextColor(Color.BLUE);

            TextView btnTwo = (TextView) bottomDialog.findViewById(R.id.btn_two);
            btnTwo.setOnClickListener(listener);
            btnTwo.setText("语音聊天 "+(hostInfo.user.getIs_video_auth() != 1?"": getString(R.string.str_audio_price, hostInfo.user.getNow_price() / 100f)) );
            btnTwo.setTextColor(Color.BLUE);
            TextView cancel = (TextView) bottomDialog.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(listener);
            cancel.setTextColor(Color.BLUE);
        }
        bottomDialog.show();
    }

    /**
     * 发起通话确认弹窗
     */
    private void showCallConfirm(final Context context, String confirm, final boolean isVideo) {
        // Only one confirm dialog is kept: an open one is closed before the new one replaces it.
        if (callDialog != null && callDialog.isShowing()) {
            callDialog.dismiss();
        }

        callDialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("")
                .setMessage(confirm)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> eventAttrs = new HashMap<String, String>();
                        // Both room screens get the same extras, with the caller as non-host and
                        // the host's audio room id as the channel. Only the target activity
                        // differs.
                        if (isVideo) {
                        Intent intent = new Intent(ChatActivity.this, VideoRoomActivity.class);
                        intent.putExtra("is_host", false);
                        intent.putExtra("channel_id", hostInfo.user.getAudio_room_id());
                        intent.putExtra("userphone", hostInfo.user.get_uid());
                        intent.putExtra("source_type", 50);
                        startActivity(intent);
                        eventAttrs.put("video_price", String.valueOf(hostInfo.user.getVideo_price()));
                        } else {
                        Intent intent = new Intent(ChatActivity.this, AudioRoomActivity.class);
                        intent.putExtra("is_host", false);
                        intent.putExtra("channel_id", hostInfo.user.getAudio_room_id());
                        intent.putExtra("userphone", hostInfo.user.get_uid());
                        intent.putExtra("source_type", 50);
                        startActivity(intent);
                        eventAttrs.put("chat_price", String.valueOf(hostInfo.user.getNow_price()));
                        }
                        dialog.dismiss();
                }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        callDialog.show();
    }

    private SimpleDraweeView giftImageView;
    private TextView giftPriceText;
    private TextView giftNameText;
    private SimpleDraweeView giftLogoView;

    /**
     * *发送礼物消息
     */
    private void sendGiftMessage() {
        // Announces the threshold gift with a count of "1". It is sent on the conversation
        // directly, not through the presenter, so success only adds it to MessageCache and
        // redraws, and onError does nothing.
        CustomMessage message = new CustomMessage(CustomMessage.Type.TYPE_GIFT, giftName, giftLogoSmall, giftWealthValue, "1", giftCharmValue);
        TIMMessage msg = message.getMessage();
        TIMValueCallBack<TIMMessage> callBack = new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                addMessage(msg);
            }

            public void addMessage(TIMMessage msg) {
                MessageCache.getInstance().addMessage(msg);
                messageAdapter.notifyDataSetChanged();

            }
        };

        conversation.sendMessage(msg, callBack);

    }


    /**
     * 查看账户余额
     */

    private void requestGiftBalance(String uid) {
        // An empty uid sends nothing. The reply arrives under REQUEST_ACCOUNT_INFO and fills the
        // balance line and button label of the gift dialog.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        long reqTime = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        String reqTimeStr = String.valueOf(reqTime);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("guid", AppUtil.getGuid());
        params.put("need_follow", "0");
        String sign = RequestSigner.sign(Const2.UrlConfig.USER_INFO_URL, params, reqTimeStr);
        requestBuilder().url(sign).requestKey(REQUEST_ACCOUNT_INFO).build().execute();
    }

    /**
     * 礼物弹框
     */
    private void showGiftDialog() {
        // The gift fields come with the gift-gate reply; until then there is no gift to offer.
        if (giftName == null) {
            return;
        }
        // Fetches the balance on every opening, so the label reflects a recharge made since the
        // last time.
        requestGiftBalance(HeydoApplication.instance.getUserInfo().getUser().get_uid());
        // The dialog is built once. Logo, name and price are set only on that first build from the
        // gift fields.
        if (giftDialog == null) {
            giftDialog = new Dialog(this, R.style.dialog_style_bottom);
            giftDialog.setContentView(R.layout.present_gift);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.close_gift:
                            giftDialog.dismiss();
                            break;
                        case R.id.share:
                            giftDialog.dismiss();
                            Intent intent = new Intent(ChatActivity.this, ShareActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.send_gift:
                            if (((TextView) v).getText() == "充值") {

                                Intent intent2 = new Intent(ChatActivity.this, ReChargeActivity.class);
                                startActivity(intent2);

                            } else {
                                // Closes the dialog and asks the server to send the threshold gift
                                // to the peer. The reply is handled under REQUEST_SEND_GIFT.
                                giftDialog.dismiss();
                                long reqTime = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
                                String reqTimeStr = String.valueOf(reqTime);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("guid", AppUtil.getGuid());
                                params.put("receive_id", peerId);
                                String sign = RequestSigner.sign(Const2.UrlConfig.MESSAGE_GIFT_URL, params, reqTimeStr);
                                requestBuilder().url(sign).requestKey(REQUEST_SEND_GIFT).build().execute();
                            }
                            break;
                    }
                }
            };


            giftDialog.findViewById(R.id.close_gift).setOnClickListener(listener);
            shareText = (TextView) giftDialog.findViewById(R.id.share);
            shareText.setOnClickListener(listener);
            sendGiftText = (TextView) giftDialog.findViewById(R.id.send_gift);
            sendGiftText.setOnClickListener(listener);
            accountText = (TextView) giftDialog.findViewById(R.id.user_account);
            giftLogoView = (SimpleDraweeView) giftDialog.findViewById(R.id.gift_logo);
            giftNameText = (TextView) giftDialog.findViewById(R.id.tv_gift_name);
            giftPriceText = (TextView) giftDialog.findViewById(R.id.tv_gift_price);

            giftLogoView.setImageURI(Uri.parse(giftLogoSmall));
            giftPriceText.setText(getString(R.string.yangyuan, giftPrice / 100f));
            giftNameText.setText("的" + giftName);

        }
        giftDialog.show();
    }

    /**
     * 切换底下输入面板
     */
    private void selectInputTab(View view) {
        // Selecting a new button marks only it as selected and opens its panel. A null view, or
        // the button already open, clears every selection and hides all panels.
        if (view != null && view.getId() != selectedInputId) {
            for (View buttonView : inputButtons) {
                if (buttonView == view) {
                    buttonView.setSelected(true);
                } else {
                    buttonView.setSelected(false);
                }
            }
            selectedInputId = view.getId();
            showPanelByKey(panelKeyMap.get(view.getId()));
        } else {
            for (View buttonView : inputButtons) {
                buttonView.setSelected(false);
            }
            selectedInputId = 0;
            showPanelByKey(NONE_VIEW_KEY);
        }
    }

    /**
     * 根据key显示view
     */
    private void showPanelByKey(String key) {
        // Unknown keys match no case, so nothing changes.
        switch (key) {
            case AUDIO_VIEW_KEY:
                showPanel(audioPanelView);
                break;
            case EMOJ_VIEW_KEY:
                showPanel(emojiPanelView);
                break;
            case NONE_VIEW_KEY:
                showPanel(null);
                break;
        }
    }

    /**
     * 切换panelview
     */
    private void showPanel(View showView) {
        // Shows only the given panel, or none for null. The container is visible only when a panel
        // is, and the keyboard is always closed so it does not cover the panel.
        boolean isVisible = false;
        for (View panelView : panelViews) {
            if (panelView == showView) {
                panelView.setVisibility(View.VISIBLE);
            } else {
                panelView.setVisibility(View.GONE);
            }
        }
        isVisible = showView != null;
        inputPanelLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        inputPanelVisible = isVisible;
        hideKeyboard();
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token, so it works whichever view has focus.
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    /**
     * 重置输入面板
     */
    private void resetPanel() {
        selectInputTab(null);
    }

    /**
     * 显示软键盘
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the input; flags 0 means a plain request.
        imm.showSoftInput(inputEditText, 0);              //显示软键盘
    }

    @Override
    public void onRecordFinished(AudioRecordResult audioComplete) {
        // Recorded audio is wrapped as a TextChatMessage with a duration and file path. The cast
        // to long applies before 1 is added, so the stored duration is one above the truncated
        // value.
        BaseMessage baseMessage = new TextChatMessage((long) audioComplete.getDuration() + 1, audioComplete.getFilePath());
        chatPresenter.sendMessage(baseMessage.getMessage());
        // Resets the hold-to-talk hint; onRecordStart and onWantCancel switch it the same way.
        pressSpeakText.setText("按住说话");
    }

    @Override
    public void onRecordStart() {
        pressSpeakText.setText("松开发送");
    }

    @Override
    public void onWantCancel() {
        pressSpeakText.setText("按住说话");
    }

    @Override
    public void update(Observable observable, Object o) {
        // Builds a styled marquee line for each notice type: 1 gift, 2 charge, 3 withdrawal, 4
        // activity, 5 host verification. Names are set dark grey and bold.
        if (observable instanceof NoticeEvent && o instanceof NoticeEvent.BaseNoticeEntity) {
            NoticeEntity item = new NoticeEntity();
            switch (((NoticeEvent.BaseNoticeEntity) o).subMessageTypeKey) {
                case 1:
                    NoticeEvent.GiftEntity entity = (NoticeEvent.GiftEntity) o;
                    SpannableString spannableString = new SpannableString(entity.sender_name + "送给" + entity.receiver_name + entity.gift_count
                            + "个" + entity.gift_name + "! " + "豪气冲天!");
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333"))
                            , 0, entity.sender_name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD)
                            , 0, entity.sender_name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // Highlights count, "个" and gift name in pink, with one character counted for
                    // the count. Sender "Al", receiver "Bo", count 3 and gift "Rose" give start 6
                    // and end 12, covering "3个Rose".
                    int start = entity.sender_name.length() + entity.receiver_name.length() + 2;
                    int end = entity.sender_name.length() + entity.receiver_name.length() + 4 + entity.gift_name.length();
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3576"))
                            , start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    item.text = new SpannableString(spannableString);
                    item.loop = entity.loop;
                    break;
                case 2:
                    NoticeEvent.ChargeEntity entity1 = (NoticeEvent.ChargeEntity) o;
                    SpannableString spannableString1 = new SpannableString("富豪" + entity1.user_name + "充值成功");
                    spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#333333"))
                            , 2, entity1.user_name.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString1.setSpan(new StyleSpan(Typeface.BOLD)
                            , 0, entity1.user_name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    item.text = new SpannableString(spannableString1);
                    item.loop = entity1.loop;
                    break;
                case 3:
                    NoticeEvent.WithdrawEntity entity2 = (NoticeEvent.WithdrawEntity) o;
                    SpannableString spannableString2 = new SpannableString("播主" + entity2.user_name + "成功申请提现");
                    spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#333333"))
                            , 2, entity2.user_name.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString2.setSpan(new StyleSpan(Typeface.BOLD)
                            , 0, entity2.user_name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    item.text = new SpannableString(spannableString2);
                    item.loop = entity2.loop;
                    break;
                case 4:
                    NoticeEvent.ActivityInfoEntity entity3 = (NoticeEvent.ActivityInfoEntity) o;
                    // This case does not set loop, so the item keeps NoticeEntity's initial value.
                    SpannableString spannableString3 = new SpannableString(entity3.user_name + entity3.desc);
                    spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#333333"))
                            , 0, entity3.user_name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString3.setSpan(new StyleSpan(Typeface.BOLD)
                            , 0, entity3.user_name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    item.text = new SpannableString(spannableString3);
                    break;
                case 5:
                    NoticeEvent.VideoAuthInfoEntity entity4 = (NoticeEvent.VideoAuthInfoEntity) o;
                    SpannableString spannableString4 = new SpannableString(entity4.user_name + "通过播主认证，已成为平台的新播主！");
                    spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor("#333333"))
                            , 0, entity4.user_name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString4.setSpan(new StyleSpan(Typeface.BOLD)
                            , 0, entity4.user_name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    item.text = new SpannableString(spannableString4);
                    item.loop = entity4.loop;
                    break;
            }
            // Notices with loop 1 are saved and replayed by onCreate next time. Every notice is
            // appended to the running marquee through a new one-item factory.
            if (item.loop == 1)
                NoticeManager.getInstance().saveNotice(this, item);
            List<NoticeEntity> list = Arrays.asList(item);
            MarqueeAdapter<TextView, NoticeEntity> marqueeAdapter = new NoticeMarqueeFactory(this);
            marqueeAdapter.addData(list);
            if (marqueeView != null) {
                marqueeView.appendMarqueeFactory(marqueeAdapter);
            }
        }
    }

}
