/*
 * Shows one picture full screen with its owner, like and comment counts, and a comment list, and
 * lets the viewer like or unlike, comment, share, unlock, or (for the owner) delete it. onCreate
 * fills the user header from the Intent and requests the picture detail. The detail response then
 * drives bindPictureData, which binds counts, builds the comment adapter, starts the Fresco image
 * load and wires the action buttons. Every server call goes through a signed URL and a request
 * key, and onRequestSuccess dispatches on that key to update views and notify PictureEventBus. A
 * PictureHelper, created when the image loads, feeds orientation deltas that pan the image through
 * a GestureAnimator.
 */
package com.jt.liaop.find.picture.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.velnolio.utils.DensityUtils;
import com.velnolio.log.Logger;
import com.velnolio.view.rfview.adapter.ListCallback;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.share.ShareHelper;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.picture.PictureEventBus;
import com.jt.liaop.find.picture.PictureHelper;
import com.jt.liaop.find.picture.adapter.PicDetailAdapter;
import com.jt.liaop.find.picture.entity.PicDetailEntity;
import com.jt.liaop.find.picture.gesture_imageview.GestureAnimator;
import com.jt.liaop.find.picture.gesture_imageview.GestureAnimatorListener;
import com.jt.liaop.find.picture.gesture_imageview.GestureImageView;
import com.jt.liaop.util.RequestSigner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看大图
 */
public class PictureDetailActivity_new extends BaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, ListCallback, PictureHelper.PictureCallback {
    /**
     * Request keys passed to requestKey(...) and switched on in onRequestSuccess, so each must
     * stay distinct.
     */
    private static final int REQUEST_LOAD_DETAIL = 1;
    private static final int REQUEST_LIKE = 2;
    private static final int REQUEST_UNLIKE = 3;
    private static final int REQUEST_COMMENT = 4;
    private static final int REQUEST_DELETE = 5;
    /**
     * Duration of each pan animation started by scrollImageByDelta.
     */
    private static final int ANIM_DURATION_MS = 100;
    /**
     * Multiplier from an orientation delta to pixels of pan: a delta of 0.2 moves the image 10
     * pixels.
     */
    private static final float SCROLL_SCALE = 50;
    /**
     * 图片ID
     */
    private String pictureId;
    /**
     * 图片是否被喜欢
     */
    private boolean isLiked;

    private SimpleDraweeView userHeadView;
    private TextView userNameView;
    private TextView likeCountView;//点赞
    private TextView commentCountView;//评论数量
    private TextView userAgeView;
    private TextView userConstellationView;//星座
    private TextView unlockCountView;
    private TextView remainingCountView;

    private View levelView;
    private View moreButton;
    private View commentContainer;
    private View shareButton;
    private View placeholderView;
    private View backButton3, backgroundVagueView;
    private RecyclerView commentRecyclerView;
    private EditText commentEditText;

    private PicDetailEntity pictureDetail;
    private List<PicDetailEntity.CommentEntity> commentList;
    private PicDetailAdapter commentAdapter;
    /**
     * Running sum of every vertical scroll delta of the comment list, used to fade the placeholder
     * view in.
     */
    private int scrollOffset = 0;//滚动位置

    private UserEntity user;

    private int DEFAULT_DURATION = 700;
    private float BACKGROUND_ALPHA_SCALE = 0.5f; //背景的最大透明度

    /**
     * Only feeds the remaining-characters counter; nothing here blocks longer input.
     */
    final int MAX_COMMENT_LENGTH = 70;

    private Dialog moreDialog;
    private Dialog shareDialog;
    private String[] shareTitles;
    private int shareTitleIndex;
    private String shareContent;

    /**
     * Kept so onDestroy can close the Fresco data source and release its image.
     */
    DataSource<CloseableReference<CloseableImage>> imageDataSource;
    private GestureImageView gestureImageView;
    /**
     * 用于缩放和滚动图片
     */
    private GestureAnimator imageAnimator;
    /**
     * Stays null until loadImage runs after the detail response, which is why onResume, onPause
     * and onDestroy null-check it.
     */
    private PictureHelper pictureLifecycleHelper;
    /**
     * Holds the copy shown in gestureImageView; set to null in onDestroy.
     */
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window's pixel format to 16-bit RGB_565.
        getWindow().setFormat(PixelFormat.RGB_565);

        // The layout is set here directly; the base class hooks below return 0, null or do
        // nothing.
        setContentView(R.layout.activity_pic_detail_new);
        pictureId = getIntent().getStringExtra("picture_id");
        // The Intent must carry a user, because initViews3 dereferences it straight away to fill
        // the header.
        user = getIntent().getParcelableExtra("user");
        getIntent().getStringExtra("picture_url");

        initViews3();
        // Views are found before the request so that bindPictureData, run on the response, finds
        // its fields set.
        requestPictureDetail();
    }

    @Override
    protected void bindRootView(View rootView) {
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
    protected void initViews() {
    }

    /**
     * Binds the views that need only the Intent's user; everything that depends on the picture
     * detail waits for bindPictureData.
     */
    private void initViews3() {
        // Registers the root view for layout changes, which onLayoutChange uses to close the
        // comment input when the keyboard goes.
        findViewById(R.id.root_view).addOnLayoutChangeListener(this);

        commentRecyclerView = (RecyclerView) findViewById(R.id.pic_info_comment_recycleview);

        backButton3 = findViewById(R.id.pic_back);
        backButton3.setOnClickListener(this);

        userHeadView = (SimpleDraweeView) findViewById(R.id.pic_user_head);
        userNameView = (TextView) findViewById(R.id.pic_user_name);
        likeCountView = (TextView) findViewById(R.id.pic_like_count);
        commentCountView = (TextView) findViewById(R.id.pic_comment_count);
        unlockCountView = (TextView) findViewById(R.id.pic_unlock_count);
        levelView = findViewById(R.id.level_view);
        shareButton = findViewById(R.id.pic_share);

        userHeadView.setOnClickListener(this);
        // The large logo is preferred; the poster is the fallback when the logo is null or empty.
        if (!TextUtils.isEmpty(user.getLogo_big())) {
            userHeadView.setImageURI(Uri.parse(user.getLogo_big()));
        } else {
            userHeadView.setImageURI(Uri.parse(user.getPoster()));
        }
        userNameView.setText(user.getNickname());

        findViewById(R.id.comment_input_cancel_button).setOnClickListener(this);
        findViewById(R.id.comment_input_send_button).setOnClickListener(this);
        commentContainer = findViewById(R.id.edit_comment_container);
        commentEditText = (EditText) findViewById(R.id.edit_comment);
        remainingCountView = (TextView) findViewById(R.id.tv_num_comment);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows how many characters are left: 12 typed characters give 70 - 12 = 58.
                remainingCountView.setText(String.valueOf(MAX_COMMENT_LENGTH - editable.length()));
            }
        });

        placeholderView = findViewById(R.id.background_vague);
        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulates dy so the value tracks the list's scroll position since binding.
                scrollOffset += dy;
                // The alpha grows linearly up to offset 1000: at offset 500 it is 0.5 * 500 / 1000
                // = 0.25. Past 1000 it keeps its last value.
                if (scrollOffset <= 1000) {
                    placeholderView.setAlpha(BACKGROUND_ALPHA_SCALE * scrollOffset / 1000);
                }
            }
        });

        userAgeView = (TextView) findViewById(R.id.pic_user_age);
        userConstellationView = (TextView) findViewById(R.id.pic_user_constellation);
        userConstellationView.setText(user.getConstellation());
        userAgeView.setText(String.valueOf(user.getAge()));
        // The gender icon is placed on the left of the age text.
        userAgeView.setCompoundDrawablesWithIntrinsicBounds(user.isMan() ? R.drawable.nan_3x : R.drawable.nv_3x, 0, 0, 0);
        levelView.setVisibility(View.GONE);

        moreButton = findViewById(R.id.btn_more);
    }

    /**
     * Runs once the detail is parsed; needs pictureDetail.picture and the current user from
     * HeydoApplication to be non-null.
     */
    private void bindPictureData() {

        commentCountView.setText(String.valueOf(pictureDetail.picture.comment_count));
        likeCountView.setText(String.valueOf(pictureDetail.picture.like_count));
        // Free pictures (price 0) hide the unlock count; paid ones hide the share button instead,
        // so only one of the two shows.
        if (pictureDetail.picture.price == 0) {
            unlockCountView.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        unlockCountView.setText(String.valueOf(pictureDetail.picture.purchase_user_count));
        // Liked state is derived from whether the current user's uid appears in the picture's
        // like_user list.
        isLiked = pictureDetail.picture.like_user.contains(HeydoApplication.instance.getUserInfo().getUser().get_uid());
        likeCountView.setCompoundDrawablesWithIntrinsicBounds(
                isLiked ? R.drawable.yizan : R.drawable.weizan
                , 0, 0, 0);
        // Falls back to an empty list when the response carried no comments, so the adapter and
        // later inserts have a list to use.
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        // The adapter shares commentList, so adding to that list and notifying the adapter is how
        // new comments appear.
        commentAdapter = new PicDetailAdapter(this, commentList, pictureDetail.picture, this);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentRecyclerView.setAdapter(commentAdapter);

        // Action listeners are attached only now, so taps before the detail arrives do nothing.
        likeCountView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        unlockCountView.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        loadImage(pictureDetail.picture.picture_url);//加载

        // The more button, whose dialog offers delete, shows only when the picture belongs to the
        // current user.
        if (!pictureDetail.picture.user_id.equals(HeydoApplication.instance.getUserInfo().getUser().get_uid())) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(this);
        }

    }

    /**
     * Handles both the activity's own views and the more dialog's delete and cancel buttons, since
     * showMoreDialog registers this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.pic_back:
                finish();
                break;
            case R.id.pic_user_head:
                ActivityNavigator.openUserHome(this, user.get_uid());
                break;
            case R.id.comment_input_cancel_button:
                hideCommentInput();
                break;
            case R.id.comment_input_send_button:
                sendComment();
                break;
            case R.id.btn_more:
                showMoreDialog();
                break;
            case R.id.pic_like_count:
                // Sends the opposite of the current state; isLiked flips only after the server
                // reports success.
                requestLikeChange(!isLiked);
                break;
            case R.id.pic_comment_count:
                showCommentInput();
                break;
            case R.id.pic_unlock_count:
                ActivityNavigator.openUnlock(this, pictureDetail.picture.id);
                break;
            case R.id.pic_share:
                showShareDialog();
                break;
            case R.id.btn_two:
                requestDelete();
                break;
            case R.id.btn_cancel:
                moreDialog.dismiss();
                break;
        }
    }

    /**
     * Builds the bottom dialog on first use and reuses it afterwards; its first button is hidden
     * and its second becomes delete.
     */
    private void showMoreDialog() {
        if (moreDialog == null) {
            moreDialog = new Dialog(this, R.style.dialog_style_bottom);
            moreDialog.setContentView(R.layout.portrait_select_dialog);
            moreDialog.findViewById(R.id.btn_one).setVisibility(View.GONE);
            TextView delete = (TextView) moreDialog.findViewById(R.id.btn_two);
            delete.setText(R.string.delete);
            delete.setOnClickListener(this);
            moreDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);

        }

        moreDialog.show();
    }

    /**
     * Builds the share dialog on first use, stretches it to screen width and computes the share
     * text once, so later changes to the picture are not reflected.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new Dialog(this, R.style.dialog_style_bottom);
            shareDialog.setContentView(R.layout.share_layout);
            WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
            lp.width = DensityUtils.getScreenWidth(this);
            shareDialog.getWindow().setAttributes(lp);
            prepareShareContent();

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.share_weixin:
                            // Picks title 0 or 1 at random for each share; shareTitles has exactly
                            // two entries.
                            shareTitleIndex = new Random().nextInt(2);
                            ShareHelper.share("weixin", PictureDetailActivity_new.this, pictureDetail.picture.picture_url, pictureDetail.picture.desc, shareTitles[shareTitleIndex], shareContent);
                            shareDialog.dismiss();
                            break;
                        case R.id.share_pengyouquan:
                            shareTitleIndex = new Random().nextInt(2);
                            ShareHelper.share("pengyouquan", PictureDetailActivity_new.this, pictureDetail.picture.picture_url, pictureDetail.picture.desc, shareTitles[shareTitleIndex], shareContent);
                            shareDialog.dismiss();
                            break;
                        case R.id.share_qq:
                            shareTitleIndex = new Random().nextInt(2);
                            ShareHelper.share("qq", PictureDetailActivity_new.this, pictureDetail.picture.picture_url, pictureDetail.picture.desc, shareTitles[shareTitleIndex], shareContent);
                            shareDialog.dismiss();
                            break;
                        case R.id.share_qzone:
                            shareTitleIndex = new Random().nextInt(2);
                            // The Qzone button is passed to ShareHelper under the key "kongjian".
                            ShareHelper.share("kongjian", PictureDetailActivity_new.this, pictureDetail.picture.picture_url, pictureDetail.picture.desc, shareTitles[shareTitleIndex], shareContent);
                            shareDialog.dismiss();
                            break;
                        case R.id.share_weibo:
                            shareTitleIndex = new Random().nextInt(2);
                            ShareHelper.share("weibo", PictureDetailActivity_new.this, pictureDetail.picture.picture_url, pictureDetail.picture.desc, shareTitles[shareTitleIndex], shareContent);
                            shareDialog.dismiss();
                            break;
                        case R.id.btn_share_close:
                            shareDialog.dismiss();
                            break;
                    }
                }
            };

            shareDialog.findViewById(R.id.share_qq).setOnClickListener(onClickListener);
            shareDialog.findViewById(R.id.share_qzone).setOnClickListener(onClickListener);
            shareDialog.findViewById(R.id.share_weixin).setOnClickListener(onClickListener);
            shareDialog.findViewById(R.id.share_pengyouquan).setOnClickListener(onClickListener);
            shareDialog.findViewById(R.id.share_weibo).setOnClickListener(onClickListener);
            shareDialog.findViewById(R.id.btn_share_close).setOnClickListener(onClickListener);
        }

        shareDialog.show();
    }

    /**
     * Takes the last path segment of the picture URL and formats it with the description into the
     * share-page URL.
     */
    private void prepareShareContent() {
        // For a URL ending in "a/b/c.jpg", split on "/" gives [a, b, c.jpg] and the last element
        // "c.jpg" is used.
        String shortUrl = pictureDetail.picture.picture_url.split("/")[pictureDetail.picture.picture_url.split("/").length - 1];
        shareContent = String.format(Const2.UrlConfig.SHARE_PAGE_URL, shortUrl, pictureDetail.picture.desc);
        shareTitles = new String[]{getString(R.string.share_content_1), getString(R.string.share_content_2)};
    }

    /**
     * Swaps the comment list for the input box and raises the keyboard on the edit text.
     */
    private void showCommentInput() {
        commentRecyclerView.setVisibility(View.GONE);
        commentContainer.setVisibility(View.VISIBLE);
        showKeyboard();
        commentEditText.requestFocus();
    }

    /**
     * Reverses showCommentInput; it is also called from onLayoutChange when the input was never
     * open, which still makes the list visible.
     */
    private void hideCommentInput() {
        commentRecyclerView.setVisibility(View.VISIBLE);
        commentContainer.setVisibility(View.GONE);
        hideKeyboard();
    }

    //键盘关闭
    public boolean hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns whatever the input method manager reports for the hide request on the edit
        // text's window.
        return imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
    }

    //键盘弹出
    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the edit text and also toggles it forced-on as a second
        // attempt.
        inputMethodManager.showSoftInput(commentEditText, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Each branch parses the response for its request key; a non-"success" status leaves the
     * screen unchanged, and parse errors are only printed.
     */
    @Override
    public void onRequestSuccess(int requestType, String response) {
        super.onRequestSuccess(requestType, response);
        switch (requestType) {
            case REQUEST_LOAD_DETAIL:
                // Replaces the detail and points commentList at the parsed comments before
                // binding, so the adapter uses the server's list.
                pictureDetail = JsonDao.parsePicDetail(response);
                commentList = pictureDetail.data;
                bindPictureData();
                break;
            case REQUEST_COMMENT:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("success".equals(jsonObject.getString("status"))) {

                        // The count is read back from the view's text and incremented, so it
                        // depends on that text being a plain integer.
                        commentCountView.setText(String.valueOf(Integer.valueOf(commentCountView.getText().toString()) + 1));

                        // Builds a local comment from the input text and current user instead of
                        // reloading, with created_at in seconds to match the server's field.
                        PicDetailEntity.CommentEntity commentModel = new PicDetailEntity.CommentEntity();
                        commentModel.comment = commentEditText.getText().toString();
                        commentModel.user = HeydoApplication.instance.getUserInfo().getUser();
                        commentModel.created_at = System.currentTimeMillis() / 1000;
                        // New comments go to the top of the list, the same list the adapter holds.
                        commentList.add(0, commentModel);
                        // When the list held nothing before, position 0 is notified as changed;
                        // otherwise as an insertion.
                        if (commentList.size() == 1) {
                            commentAdapter.notifyItemChanged(0);
                        } else {//界面更改
                            commentAdapter.notifyItemInserted(0);
                        }
                        // The input is cleared only after the text was copied into the new comment
                        // above.
                        commentEditText.setText("");
                        hideCommentInput();
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("time", sdf1.format(new Date()));
                        Logger.e("jdoe", sdf1.format(new Date()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_LIKE:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("success".equals(jsonObject.getString("status"))) {
                        likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yizan, 0, 0, 0);
                        // The count is updated locally from the detail model, not re-fetched: 5
                        // likes become 6.
                        pictureDetail.picture.like_count++;
                        likeCountView.setText(String.valueOf(pictureDetail.picture.like_count));
                        isLiked = true;
                        // Broadcasts the new like count and state with change type 0 so other
                        // screens showing this picture can update.
                        Bundle bundle = new Bundle();
                        bundle.putInt("pic_change_type", 0);
                        bundle.putInt("pic_like_count", pictureDetail.picture.like_count);
                        bundle.putBoolean("is_pic_like", true);
                        bundle.putString("pic_id", pictureDetail.picture.id);
                        PictureEventBus.getInstance().notifyChanged(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_UNLIKE:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("success".equals(jsonObject.getString("status"))) {
                        likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weizan, 0, 0, 0);
                        // Mirrors the like branch: decrements the count, shows the unliked icon
                        // and broadcasts is_pic_like false.
                        pictureDetail.picture.like_count--;
                        likeCountView.setText(String.valueOf(pictureDetail.picture.like_count));
                        isLiked = false;
                        Bundle bundle = new Bundle();
                        bundle.putInt("pic_change_type", 0);
                        bundle.putInt("pic_like_count", pictureDetail.picture.like_count);
                        bundle.putBoolean("is_pic_like", false);
                        bundle.putString("pic_id", pictureDetail.picture.id);
                        PictureEventBus.getInstance().notifyChanged(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_DELETE:
                try {
                    JSONObject object = new JSONObject(response);
                    if ("success".equals(object.getString("status"))) {
                        // Listeners are told of the deletion before this screen closes.
                        PictureEventBus.getInstance().notifyPictureDeleted(pictureDetail.picture.id);
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed delete response is logged like the other branches.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Errors are left entirely to the base class; no view state is rolled back because none
     * changed before success.
     */
    @Override
    public void onRequestError(int requestType, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String response) {
        super.onRequestError(requestType, responseStatus, response);
    }

    /**
     * Each request here follows the same pattern: a timestamp in seconds adjusted by the server
     * time offset, GUID and picture ID params, then RequestSigner builds the URL sent with the
     * request key.
     */
    private void requestPictureDetail() {
        // Adding the offset keeps the signed timestamp aligned with the server clock when the
        // device clock differs.
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));
        Map<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.PICTURE_ID, pictureId);
        String signature = RequestSigner.sign(Const2.UrlConfig.PICTURE_VIEW_URL, params, timestamp);
        requestBuilder().url(signature).requestKey(REQUEST_LOAD_DETAIL).build().execute();
    }

    /**
     * Does nothing on empty input; the text is read again in onRequestSuccess, so it must not
     * change before the response.
     */
    private void sendComment() {
        if (!TextUtils.isEmpty(commentEditText.getText())) {
            String timestamp = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));
            Map<String, String> params = new HashMap<>();
            params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
            params.put(Const2.ParamKeys.PICTURE_ID, pictureId);
            params.put(Const2.ParamKeys.COMMENT, commentEditText.getText().toString());
            // The reply ID is sent empty, so the comment is posted at top level rather than as a
            // reply.
            params.put(Const2.ParamKeys.REPLY_ID, "");
            String signature = RequestSigner.sign(Const2.UrlConfig.PICTURE_COMMENT_URL, params, timestamp);
            requestBuilder().url(signature).requestKey(REQUEST_COMMENT).build().execute();
        }
    }

    /**
     * Chooses both the URL and the request key from the flag, so the response updates the UI in
     * the matching direction.
     */
    private void requestLikeChange(boolean like) {
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));
        Map<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.PICTURE_ID, pictureId);
        String baseUrl = (like ? Const2.UrlConfig.PICTURE_LIKE_URL : Const2.UrlConfig.PICTURE_UNLIKE_URL);
        String signature = RequestSigner.sign(baseUrl, params, timestamp);
        int requestType = (like ? REQUEST_LIKE : REQUEST_UNLIKE);
        requestBuilder().url(signature).requestKey(requestType).build().execute();
    }

    /**
     * Triggered from the more dialog's delete button; success notifies PictureEventBus and closes
     * the screen.
     */
    private void requestDelete() {
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));
        Map<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.PICTURE_ID, pictureId);
        String signature = RequestSigner.sign(Const2.UrlConfig.PICTURE_DELETE_URL, params, timestamp);
        requestBuilder().url(signature).requestKey(REQUEST_DELETE).build().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up panning, creates the orientation helper and starts the Fresco fetch; called once
     * from bindPictureData.
     */
    private void loadImage(String imageUrl) {
        gestureImageView = (GestureImageView) findViewById(R.id.image);

        imageAnimator = new GestureAnimator();
        imageAnimator.setDuration(ANIM_DURATION_MS);
        // Each animation step moves the image to the animator's current point and redraws it.
        imageAnimator.setListener(new GestureAnimatorListener() {
            @Override
            public void onMove(float imageX, float imageY) {
                gestureImageView.setPosition(imageX, imageY);
                gestureImageView.redraw();
            }
        });

        // Passing this as callback routes orientation changes to onOrientation.
        pictureLifecycleHelper = new PictureHelper(this, this);
        //创建请求
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();
        //执行请求

        imageDataSource = Fresco.getImagePipeline().fetchDecodedImage(request, this);
        // CallerThreadExecutor runs the callbacks on whatever thread delivers the result, hence
        // the explicit hop to the UI thread before touching the view.
        imageDataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap b) {
                // A null result is ignored and the view keeps whatever it showed.
                if (b == null) {
                    return;
                }
                int c = b.getWidth() * b.getHeight();
                Logger.e("jdoe", "bitmap's width is " + b.getWidth() + " bitmap's height " + b.getHeight());
                Logger.e("jdoe", "c is " + c + "count is " + b.getByteCount());
                Logger.e("jdoe", "isRecycled " + b.isRecycled());

                // A copy of the bitmap is kept in a field so the posted task can read it and so it
                // can be dropped on destroy.
                bitmap = b.copy(b.getConfig(), false);
                PictureDetailActivity_new.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gestureImageView.setImageBitmap(bitmap);
                    }
                });

            }

            // A failed load is only logged; the image area stays empty.
            @Override
            public void onFailureImpl(DataSource dataSource) {
                Logger.info("msmith", "zzzzzonFailureImplzzzzzzzzzzz " + dataSource);
            }
        }, CallerThreadExecutor.getInstance());

    }

    @Override
    public void onResume() {
        super.onResume();

        // The helper exists only after the image started loading, so resuming before the detail
        // arrives does nothing here.
        if (pictureLifecycleHelper != null) {
            pictureLifecycleHelper.resume();
        }
    }

    /**
     * Stops the helper while paused so no orientation updates pan the image in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (pictureLifecycleHelper != null) {
            pictureLifecycleHelper.stop();
        }
    }

    /**
     * Only the second component of distanceXY is used; it is scaled by SCROLL_SCALE and becomes
     * the pan delta.
     */
    @Override
    public void onOrientation(float[] distanceXY, float[] imageSize) {
        scrollImageByDelta(distanceXY[1] * SCROLL_SCALE);
    }

    /**
     * Adds the delta to the image's X position and clamps it to a range derived from the scaled
     * width and display width. With scaled width 2000 and display width 1080, the range is -1000 +
     * 1080 = 80 up to 1000, so 1200 becomes 1000.
     */
    private void scrollImageByDelta(float dy) {
        float y = gestureImageView.getImageX() + dy;
        int scaledHeight = gestureImageView.getScaledWidth();//拿到缩放后的宽
        int minY = -(scaledHeight / 2) + gestureImageView.getDisplayWidth() ;//最小边界
        int maxY = (scaledHeight / 2);//最大边界

        if (y < minY) {
            y = minY;
        } else if (y > maxY) {
            y = maxY;
        }
        // The animator is reset before new targets so each pan starts from the image's current
        // position.
        imageAnimator.reset();
        imageAnimator.setTargetX(y);
        // The Y target keeps the current Y, so only one axis moves.
        imageAnimator.setTargetY(gestureImageView.getImageY());
        gestureImageView.startAnimation(imageAnimator);
    }

    /**
     * Only the comment author's avatar is handled; position indexes commentList, which is the
     * adapter's list.
     */
    @Override
    public void onItemClick(View view, int position) {
        int viewId = view.getId();
        switch (viewId) {

            case R.id.pic_comment_user_head:
                ActivityNavigator.openUserHome(this, commentList.get(position).user.get_uid());
                break;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 布局底部变化较大时（软键盘收起）关闭评论输入
        if (bottom - oldBottom > 80) {
            hideCommentInput();
        }
    }

    /**
     * Uses the avatar's visibility as the on/off state for all overlays.
     */
    private void toggleOverlays() {
        if (userHeadView.getVisibility() == View.GONE) {
            showOverlays();
        } else {
            hideOverlays();
        }

    }

    /**
     * Hides the header, comment list, placeholder and count views; the more, share and level views
     * are left as they are.
     */
    private void hideOverlays() {
        backButton3.setVisibility(View.GONE);

        userHeadView.setVisibility(View.GONE);
        userNameView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
        commentRecyclerView.setVisibility(View.GONE);
        likeCountView.setVisibility(View.GONE);
        commentCountView.setVisibility(View.GONE);
        unlockCountView.setVisibility(View.GONE);

    }

    /**
     * Shows the same views hideOverlays hides, including the unlock count even for free pictures
     * where bindPictureData hid it.
     */
    private void showOverlays() {
        backButton3.setVisibility(View.VISIBLE);

        userHeadView.setVisibility(View.VISIBLE);
        userNameView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.VISIBLE);
        commentRecyclerView.setVisibility(View.VISIBLE);

        likeCountView.setVisibility(View.VISIBLE);
        commentCountView.setVisibility(View.VISIBLE);
        unlockCountView.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the image fetch, cancels the helper's timer and drops the bitmap copy; each is
     * null-checked because the detail may never have loaded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageDataSource != null) {
            imageDataSource.close();
        }
        if (pictureLifecycleHelper != null) {
            pictureLifecycleHelper.cancelTimer();
        }
        bitmap = null;

    }

}
