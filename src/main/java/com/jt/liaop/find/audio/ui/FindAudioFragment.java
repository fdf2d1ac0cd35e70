/*
 * Shows a discovery screen that, depending on the user's is_video_auth value, either shows three
 * flippable author cards loaded from the server or offers a bottle message composer. Card data
 * goes from requestCardList through the base class's request callback into onRequestSuccess, which
 * binds cardList entries 0 to 2 into the three card views. Tapping a card locks the other entry
 * points, flips the card and opens that user's profile after a delay; when the profile returns,
 * onActivityResult marks the card flipped and restores the listeners. Sending a bottle starts
 * BottleActivity and the network request together, and the reply is stored in bottleEntity and
 * checked when BottleActivity returns. initViews must bind the views before updateViewsForAuth or
 * any bind method runs.
 */
package com.jt.liaop.find.audio.ui;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.widget.dialog.BottleInputDialog;
import com.jt.liaop.core.base.ui.BaseFragment;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.find.audio.entity.BottleEntity;
import com.jt.liaop.find.audio.entity.TurnCardEntity;
import com.jt.liaop.personal.PersonalColors;
import com.jt.liaop.personal.user.UserHomeActivity4;
import com.jt.liaop.util.FlipAnimator;
import com.jt.liaop.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FindAudioFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Values 1 and 2 are request keys handed to requestBuilder and echoed back to
     * onRequestSuccess, while 3 is the activity request code for BottleActivity that
     * onActivityResult checks.
     */
    private static final int REQUEST_CARD_LIST = 1;
    private static final int REQUEST_BOTTLE_INFO = 2;
    private static final int REQUEST_SEND_BOTTLE = 3;

    /**
     * Activity request codes for the profile page opened from each card; onActivityResult uses
     * them to pick which card's flag to set and which listeners to restore.
     */
    private static final int REQUEST_AUTHOR_1 = 111;
    private static final int REQUEST_AUTHOR_2 = 222;
    private static final int REQUEST_AUTHOR_3 = 333;
    private LinearLayout audioListLayout;
    private LinearLayout rankingLayout;
    private LinearLayout audioFloatLayout;
    private LinearLayout authorLayout;
    private RelativeLayout textContainer;
    private ImageView randomAuthorImage;
    private TextView desc1, desc2, desc3;
    private TextView name1, name2, name3;
    private TextView tag1_1, tag1_2, tag1_3, tag1_4;
    private TextView tag2_1, tag2_2, tag2_3, tag2_4;
    private TextView tag3_1, tag3_2, tag3_3, tag3_4;
    private TextView charmValue1, charmValue2, charmValue3;
    private TextView filpDesc, textNum;
    private SimpleDraweeView avatar1, avatar2, avatar3;
    private RelativeLayout unusedLayout;
    private BottleInputDialog inputDialog;
    private RelativeLayout cardContainer, editAuthorLayout;
    private View authorView1, authorFront1, authorBack1;
    private View authorView2, authorFront2, authorBack2;
    private View authorView3, authorFront3, authorBack3;
    private EditText contentInput;
    private FlipAnimator flipHelper;
    private int disturbMode;
    /**
     * Mirrors the user's is_video_auth value: 1 selects the composer layout and any other value
     * selects the card layout. updateViewsForAuth refreshes it.
     */
    private int videoAuthState = 0;
    /**
     * Latest parsed deck; only its first three entries are shown.
     */
    private ArrayList<TurnCardEntity.DataBean> cardList;
    private View rootView;
    /**
     * Runs the delayed profile openings and the delayed deck reload; onDestroy clears it.
     */
    private Handler handler = new Handler();
    /**
     * True once a card's profile page has returned, so a later tap opens the profile without
     * flipping again; reshuffleCards resets it.
     */
    private boolean author1Flipped;
    private boolean author2Flipped;
    private boolean author3Flipped;
    /**
     * The bind methods set these. They stay null until a deck of at least three entries arrives,
     * so card taps do nothing before that.
     */
    private TurnCardEntity.DataBean card1;
    private TurnCardEntity.DataBean card2;
    private TurnCardEntity.DataBean card3;
    private UserEntity user1;
    private UserEntity user2;
    private UserEntity user3;
    /**
     * Text taken from the input dialog, sent as message_content by sendBottleMessage.
     */
    private String message;
    /**
     * Reply to the latest bottle request; it is cleared before each send and checked when
     * BottleActivity returns.
     */
    private BottleEntity bottleEntity;
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads user info once here; disturbMode and videoAuthState start from it, and
        // updateViewsForAuth later refreshes videoAuthState.
        flipHelper = FlipAnimator.getInstance();
        userInfo = HeydoApplication.instance.getUserInfo();
        disturbMode = userInfo.getUser().getDisturb_mode();
        videoAuthState = userInfo.getUser().getIs_video_auth();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = View.inflate(getContext(), R.layout.fragment_findaudio_layout, null);
        // Kept in rootView because initViews and initCardViews look up every child through it, so
        // this assignment must come before initViews.
        rootView = convertView;
        initViews();
        // The deck is only fetched when the card layout is shown; in state 1 the cards stay hidden
        // and unbound.
        if (videoAuthState != 1) {
            requestCardList();
        }
        return convertView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reads is_video_auth on each show or hide so the layout follows a change made while
        // the fragment was hidden.
        updateViewsForAuth();
    }

    private void requestCardList() {
        // Whole seconds shifted by the server offset, e.g. 5,000 ms gives 5 and an offset of 3
        // makes it "8"; RequestSigner.sign combines it with params to build the request URL.
        long mTimeS = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        String timestamp = String.valueOf(mTimeS);
        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        String url = RequestSigner.sign(Const2.UrlConfig.TURN_DECK_URL, params, timestamp);
        // The response arrives in onRequestSuccess under REQUEST_CARD_LIST.
        requestBuilder().url(url).requestKey(REQUEST_CARD_LIST).build().execute();
    }

    private void initViews() {
        audioListLayout = (LinearLayout) rootView.findViewById(R.id.ll_audio_list);
        rankingLayout = (LinearLayout) rootView.findViewById(R.id.ll_ranking);
        audioFloatLayout = (LinearLayout) rootView.findViewById(R.id.ll_audio_float);

        randomAuthorImage = (ImageView) rootView.findViewById(R.id.iv_random_author);

        filpDesc = (TextView) rootView.findViewById(R.id.tv_filp_desc);

        textNum = (TextView) rootView.findViewById(R.id.tv_text_num);
        textContainer = (RelativeLayout) rootView.findViewById(R.id.rl_text_container);
        // The counter stays hidden until the input has text.
        textContainer.setVisibility(View.GONE);

        rankingLayout.setOnClickListener(this);
        audioListLayout.setOnClickListener(this);
        audioFloatLayout.setOnClickListener(this);
        randomAuthorImage.setOnClickListener(this);

        editAuthorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_edit_author);
        authorLayout = (LinearLayout) rootView.findViewById(R.id.ll_author);
        contentInput = (EditText) rootView.findViewById(R.id.et_content);
        // Only afterTextChanged acts, updating the counter after each edit.
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    textContainer.setVisibility(View.VISIBLE);
                    // Counts down from 200, e.g. 15 characters show 185.
                    int lenInt = 200 - s.length();
                    String numText = String.valueOf(lenInt);
                    textNum.setText(numText);
                } else {
                    // Emptying the input, including contentInput.setText("") after a successful
                    // send, hides the counter.
                    textContainer.setVisibility(View.GONE);
                }
            }
        });

        // Order matters: updateViewsForAuth uses cardContainer, which initCardViews assigns, so
        // swapping these calls would throw a NullPointerException.
        initCardViews();
        updateViewsForAuth();
    }

    public void updateViewsForAuth() {
        // Reads the flag fresh from the application rather than using the value cached in
        // onCreate.
        videoAuthState = HeydoApplication.instance.getUserInfo().getUser().getIs_video_auth();
        Log.e("FindAudio", " is_video_auth ==" + videoAuthState);
        // State 1 shows the bottle entry and hides the cards and reshuffle image; any other value
        // shows the cards and reshuffle image and hides the editing views.
        if (videoAuthState == 1) {
            audioFloatLayout.setVisibility(View.VISIBLE);
            cardContainer.setVisibility(View.GONE);
            filpDesc.setVisibility(View.GONE);

            randomAuthorImage.setVisibility(View.GONE);
        } else {
            audioFloatLayout.setVisibility(View.GONE);
            editAuthorLayout.setVisibility(View.GONE);
            authorLayout.setVisibility(View.GONE);
            textNum.setVisibility(View.GONE);

            cardContainer.setVisibility(View.VISIBLE);
            filpDesc.setVisibility(View.VISIBLE);
            randomAuthorImage.setImageResource(R.drawable.fx_huanyipi);
            randomAuthorImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cards 1 and 2 share child ids, so their children are looked up inside authorView1 or
     * authorView2 to get the right instance; card 3 has ids of its own and is searched from
     * rootView.
     */
    private void initCardViews() {
        cardContainer = (RelativeLayout) rootView.findViewById(R.id.rl_card_container);

        authorView1 = rootView.findViewById(R.id.author_1);
        authorFront1 = authorView1.findViewById(R.id.author_front);
        authorBack1 = authorView1.findViewById(R.id.author_back);
        avatar1 = (SimpleDraweeView) authorView1.findViewById(R.id.sdv_author_image);
        name1 = (TextView) authorView1.findViewById(R.id.tv_author_name);
        desc1 = (TextView) authorView1.findViewById(R.id.tv_desc);
        charmValue1 = (TextView) authorView1.findViewById(R.id.tv_charm_value);
        tag1_1 = (TextView) authorView1.findViewById(R.id.tv_tag1);
        tag1_2 = (TextView) authorView1.findViewById(R.id.tv_tag2);
        tag1_3 = (TextView) authorView1.findViewById(R.id.tv_tag3);
        tag1_4 = (TextView) authorView1.findViewById(R.id.tv_tag4);
        authorView1.setOnClickListener(this);

        authorView2 = rootView.findViewById(R.id.author_2);
        authorFront2 = authorView2.findViewById(R.id.author_front);
        authorBack2 = authorView2.findViewById(R.id.author_back);
        avatar2 = (SimpleDraweeView) authorView2.findViewById(R.id.sdv_author_image);
        name2 = (TextView) authorView2.findViewById(R.id.tv_author_name);
        desc2 = (TextView) authorView2.findViewById(R.id.tv_desc);
        charmValue2 = (TextView) authorView2.findViewById(R.id.tv_charm_value);
        tag2_1 = (TextView) authorView2.findViewById(R.id.tv_tag1);
        tag2_2 = (TextView) authorView2.findViewById(R.id.tv_tag2);
        tag2_3 = (TextView) authorView2.findViewById(R.id.tv_tag3);
        tag2_4 = (TextView) authorView2.findViewById(R.id.tv_tag4);
        authorView2.setOnClickListener(this);

        authorView3 = rootView.findViewById(R.id.author_3);
        authorFront3 = rootView.findViewById(R.id.author_front_3);
        authorBack3 = rootView.findViewById(R.id.author_back_3);
        avatar3 = (SimpleDraweeView) rootView.findViewById(R.id.sdv_author_image_3);
        name3 = (TextView) rootView.findViewById(R.id.tv_author_name_3);
        desc3 = (TextView) rootView.findViewById(R.id.tv_desc_3);
        charmValue3 = (TextView) rootView.findViewById(R.id.tv_charm_3);
        tag3_1 = (TextView) rootView.findViewById(R.id.tv_tag1_3);
        tag3_2 = (TextView) rootView.findViewById(R.id.tv_tag2_3);
        tag3_3 = (TextView) rootView.findViewById(R.id.tv_tag3_3);
        tag3_4 = (TextView) rootView.findViewById(R.id.tv_tag4_3);
        authorView3.setOnClickListener(this);
    }

    /**
     * Requires cardList to hold at least three entries; onRequestSuccess checks this before
     * calling.
     */
    private void showCards() {
        bindFirstCard();
        bindSecondCard();
        bindThirdCard();
    }

    private void bindThirdCard() {
        // Binds the avatar URI, nickname, description, charm value after a fixed label, and tags;
        // Uri.parse throws a NullPointerException if getPoster returns null.
        card3 = cardList.get(2);
        List<String> tags = card3.getPersonal_tags();
        user3 = card3.getUser();
        avatar3.setImageURI(Uri.parse(user3.getPoster()));
        name3.setText(user3.getNickname());
        desc3.setText(user3.getDesc());
        charmValue3.setText("魅力值:" + user3.getCharm_value());
        showTags(tag3_1, tag3_2, tag3_3, tag3_4, tags);
    }

    private void bindSecondCard() {
        // Same binding as bindThirdCard, using entry 1 and the second card's views.
        card2 = cardList.get(1);
        List<String> tags = card2.getPersonal_tags();
        user2 = card2.getUser();
        avatar2.setImageURI(Uri.parse(user2.getPoster()));
        name2.setText(user2.getNickname());
        desc2.setText(user2.getDesc());
        charmValue2.setText("魅力值:" + user2.getCharm_value());
        showTags(tag2_1, tag2_2, tag2_3, tag2_4, tags);
    }

    private void bindFirstCard() {
        // Same binding, using entry 0 and the first card's views.
        card1 = cardList.get(0);
        List<String> tags = card1.getPersonal_tags();
        user1 = card1.getUser();
        avatar1.setImageURI(Uri.parse(user1.getPoster()));
        name1.setText(user1.getNickname());
        desc1.setText(user1.getDesc());
        charmValue1.setText("魅力值:" + user1.getCharm_value());
        showTags(tag1_1, tag1_2, tag1_3, tag1_4, tags);
    }

    /**
     * Shows up to four tags in order and hides the rest: six tags are cut to the first four, two
     * tags show tag1 and tag2 and hide tag3 and tag4, and a null or empty list hides all four.
     */
    private void showTags(TextView tag1, TextView tag2, TextView tag3, TextView tag4, List<String> tags) {
        if (null != tags && tags.size() > 0) {
            if (tags.size() > 4) {
                // subList is a view of the original list; it is only read here.
                tags = tags.subList(0, 4);
            }
            tag1.setVisibility(View.VISIBLE);
            setTagText(tag1, tags, 0);
            if (tags.size() > 1) {
                tag2.setVisibility(View.VISIBLE);
                setTagText(tag2, tags, 1);
                if (tags.size() > 2) {
                    tag3.setVisibility(View.VISIBLE);
                    setTagText(tag3, tags, 2);
                    if (tags.size() > 3) {
                        tag4.setVisibility(View.VISIBLE);
                        setTagText(tag4, tags, 3);
                    } else {
                        tag4.setVisibility(View.GONE);
                    }
                } else {
                    tag3.setVisibility(View.GONE);
                    tag4.setVisibility(View.GONE);
                }
            } else {
                tag2.setVisibility(View.GONE);
                tag3.setVisibility(View.GONE);
                tag4.setVisibility(View.GONE);
            }
        } else {
            tag1.setVisibility(View.GONE);
            tag2.setVisibility(View.GONE);
            tag3.setVisibility(View.GONE);
            tag4.setVisibility(View.GONE);

        }
    }

    private void setTagText(TextView tagView, List<String> tags, int position) {
        // Picks a random color for each tag; PersonalColors.colors must be non-empty or nextInt
        // throws IllegalArgumentException.
        Random rand = new Random();
        int index = rand.nextInt(PersonalColors.colors.length);
        // The tag's background must be a GradientDrawable or this cast throws ClassCastException.
        // It is restyled with a 4 px corner radius and a 1 px stroke in the chosen color, which is
        // also used for the text.
        GradientDrawable gradientDrawable = (GradientDrawable) tagView.getBackground();
        gradientDrawable.setCornerRadius(4);
        gradientDrawable.setStroke(1, PersonalColors.colors[index]);
        tagView.setText(tags.get(position));
        tagView.setTextColor(PersonalColors.colors[index]);
        tagView.setBackground(gradientDrawable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses an open input dialog so it does not stay up while the fragment is paused.
        if (null != inputDialog) {
            inputDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback, including the delayed deck reload from
        // reshuffleCards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.ll_ranking:
                intent = new Intent(getActivity(), RankingListActivity.class);
                // Passes the cached state, which reflects the last updateViewsForAuth call.
                intent.putExtra("is_video_auth", videoAuthState);
                startActivity(intent);
                break;
            case R.id.ll_audio_list:
                intent = new Intent(getActivity(), AudioListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_audio_float:
                // Each tap creates a new dialog; the field keeps the latest one so onPause can
                // dismiss it.
                inputDialog = new BottleInputDialog(getActivity());
                inputDialog.show();
                inputDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored before openBottleComposer because sendBottleMessage reads the
                        // message field.
                        message = inputDialog.getInputText();
                        openBottleComposer();
                        inputDialog.dismiss();
                    }
                });

                break;
            case R.id.iv_random_author:
                // The same image either opens the composer in state 1 or reloads the deck.
                if (videoAuthState == 1) {
                    openBottleComposer();
                } else {
                    reshuffleCards();
                }
                break;
            case R.id.author_1:
                // user1 is null until a deck is bound, so earlier taps are ignored.
                if (null != user1) {
                    // other entries stay disabled until the profile page returns
                    authorView2.setOnClickListener(null);
                    authorView3.setOnClickListener(null);
                    rankingLayout.setOnClickListener(null);
                    audioListLayout.setOnClickListener(null);
                    randomAuthorImage.setOnClickListener(null);

                    // A card already marked flipped opens the profile at once; otherwise the card
                    // flips first and the profile opens 1000 ms later. The flag is only set when
                    // the profile returns, in onActivityResult.
                    if (author1Flipped) {
                        openUserHome(user1.get_uid(), REQUEST_AUTHOR_1);
                    }

                    if (!author1Flipped) {
                        flipCardFront(authorView1, authorFront1, authorBack1);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The callback is posted to the Handler and is removed in
                                // onDestroy if the fragment leaves during the delay.
                                openUserHome(user1.get_uid(), REQUEST_AUTHOR_1);
                            }
                        }, 1000);
                    }
                }
                break;
            case R.id.author_2:
                if (null != user2) {
                    // Same flow as author_1, locking cards 1 and 3 and the other entries.
                    authorView1.setOnClickListener(null);
                    authorView3.setOnClickListener(null);
                    rankingLayout.setOnClickListener(null);
                    audioListLayout.setOnClickListener(null);
                    randomAuthorImage.setOnClickListener(null);
                    if (author2Flipped) {
                        openUserHome(user2.get_uid(), REQUEST_AUTHOR_2);
                    }
                    if (!author2Flipped) {
                        flipCardFront(authorView2, authorFront2, authorBack2);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openUserHome(user2.get_uid(), REQUEST_AUTHOR_2);
                            }
                        }, 1000);
                    }
                }
                break;
            case R.id.author_3:
                if (null != user3) {
                    // Same flow for the third card, locking cards 1 and 2.
                    authorView1.setOnClickListener(null);
                    authorView2.setOnClickListener(null);
                    rankingLayout.setOnClickListener(null);
                    audioListLayout.setOnClickListener(null);
                    randomAuthorImage.setOnClickListener(null);

                    if (author3Flipped) {
                        openUserHome(user3.get_uid(), REQUEST_AUTHOR_3);
                    }
                    if (!author3Flipped) {
                        flipCardFront(authorView3, authorFront3, authorBack3);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openUserHome(user3.get_uid(), REQUEST_AUTHOR_3);
                            }
                        }, 1000);
                    }
                }
                break;
        }
    }

    /**
     * Passes the uid under the key userphone and waits for a result, so onActivityResult can
     * restore the locked listeners.
     */
    public void openUserHome(String phone, int requestCode) {
        Intent intent = new Intent(getActivity(), UserHomeActivity4.class);
        Bundle intentBundle = new Bundle();
        intentBundle.putString("userphone", phone);
        intent.putExtras(intentBundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Prepares the container, sets the camera distance on both faces and then flips forward from
     * front to back; it always returns true.
     */
    public boolean flipCardFront(View view, View front, View back) {
        flipHelper.prepare(view);
        flipHelper.setCameraDistance(front, back);
        flipHelper.flipForward(front, back);
        return true;
    }

    /**
     * Same steps as flipCardFront, but flips backward.
     */
    public void flipCardBack(View view, View front, View back) {
        flipHelper.prepare(view);
        flipHelper.setCameraDistance(front, back);
        flipHelper.flipBackward(front, back);
    }

    private void reshuffleCards() {
        // Flips each flipped card back to its front and clears its flag, so the next tap on it
        // flips again.
        if (author1Flipped) {
            flipCardBack(authorView1, authorFront1, authorBack1);
            author1Flipped = false;
        }
        if (author2Flipped) {
            flipCardBack(authorView2, authorFront2, authorBack2);
            author2Flipped = false;
        }
        if (author3Flipped) {
            flipCardBack(authorView3, authorFront3, authorBack3);
            author3Flipped = false;
        }
        // If flipHelper does not report the flip as finished, the reload waits 1000 ms so new data
        // is not bound mid-animation.
        if (flipHelper.getFlipFinished()) {
            requestCardList();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestCardList();
                }
            }, 1000);
        }
    }


    @Override
    public void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);
        switch (requestCode) {
            case REQUEST_CARD_LIST:
                cardList = JsonDao.parseTurnCardList(result);
                // Fewer than three keep the current cards; parseTurnCardList is expected to return
                // a non-null list.
                if (cardList.size() >= 3) {
                    showCards();
                }
                break;
            case REQUEST_BOTTLE_INFO:
                // Stores the parsed bottle reply for onActivityResult; nothing is shown here.
                Gson gson = new Gson();
                bottleEntity = gson.fromJson(result, BottleEntity.class);
                break;
        }
    }


    @Override
    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus errorStatus, String errorMsg) {
        // No handling beyond the base class, so a failed card request leaves the current cards in
        // place.
        super.onRequestError(requestCode, errorStatus, errorMsg);
    }

    private void openBottleComposer() {
        // Disturb mode is read fresh from the application; value 1 only shows a toast and sends
        // nothing.
        if (HeydoApplication.instance.getUserInfo().getUser().getDisturb_mode() == 1) {
            ToastUtil.showShortToast(getActivity(), "您目前无法接听电话，不允许发送漂流瓶信息，是否关闭勿扰模式？");
        } else {
            // BottleActivity opens and the request starts together; the reply is checked in
            // onActivityResult.
            openBottleActivity();
            sendBottleMessage();
        }

    }

    private void sendBottleMessage() {
        long mTimeS = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        String timestamp = String.valueOf(mTimeS);
        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put("message_content", message);
        // Cleared before the request so that a reply from an earlier send cannot count as this
        // send's success.
        bottleEntity = null;
        String url = RequestSigner.sign(Const2.UrlConfig.BOTTLE_MESSAGE_URL, params, timestamp);
        requestBuilder().url(url).requestKey(REQUEST_BOTTLE_INFO).build().execute();
    }

    private void openBottleActivity() {
        Intent intent = new Intent(getActivity(), BottleActivity.class);
        startActivityForResult(intent, REQUEST_SEND_BOTTLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEND_BOTTLE) {
            // Assumes the bottle response has already been parsed; if the page closes before the
            // response arrives, bottleEntity is null and failure is reported.
            if (bottleEntity != null && "success".equals(bottleEntity.getStatus())) {
                ToastUtil.showShortToast(getActivity(), "发送成功");
                contentInput.setText("");
            } else {
                ToastUtil.showShortToast(getActivity(), "发送失败");
            }
        } else if (requestCode == REQUEST_AUTHOR_1) {
            // Any return from the profile marks the card flipped, whatever the resultCode, and
            // restores the four listeners removed on tap; the tapped card's own listener was never
            // removed.
            author1Flipped = true;

            authorView2.setOnClickListener(this);
            authorView3.setOnClickListener(this);
            rankingLayout.setOnClickListener(this);
            audioListLayout.setOnClickListener(this);
            randomAuthorImage.setOnClickListener(this);

        } else if (requestCode == REQUEST_AUTHOR_2) {
            // Same restore for card 2.
            author2Flipped = true;
            authorView1.setOnClickListener(this);
            authorView3.setOnClickListener(this);
            rankingLayout.setOnClickListener(this);
            audioListLayout.setOnClickListener(this);
            randomAuthorImage.setOnClickListener(this);

        } else if (requestCode == REQUEST_AUTHOR_3) {
            // Same restore for card 3.
            author3Flipped = true;
            authorView1.setOnClickListener(this);
            authorView2.setOnClickListener(this);
            rankingLayout.setOnClickListener(this);
            audioListLayout.setOnClickListener(this);
            randomAuthorImage.setOnClickListener(this);
        }
    }
}
