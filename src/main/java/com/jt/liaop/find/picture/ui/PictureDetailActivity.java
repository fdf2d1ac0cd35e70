/*
 * Shows one picture with its owner, description, time, like and comment counts, and a comment
 * list, and lets the viewer like, unlike and comment. onCreate needs a "picture_id" extra and a
 * "user" extra, builds the views in initViews2, then requests the detail. onRequestSuccess sends
 * each response by request key: the detail fills the views, and like and unlike responses flip the
 * like icon and the liked flag. setCommentMode switches between a compact header and an enlarged
 * comment list. showComments and hideComments toggle the input box and the soft keyboard.
 */
package com.jt.liaop.find.picture.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.velnolio.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.DateUtils;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.picture.adapter.PicCommentAdapter;
import com.jt.liaop.find.picture.entity.PicDetailEntity;
import com.jt.liaop.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *  针对图片的详情页面
 */
public class PictureDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 获取网络数据的请求标识
     */
    private static final int REQUEST_HIDE_COMMENTS = 1;
    /**
     * REQUEST_LIKE and REQUEST_UNLIKE let one success handler tell which like state the server has
     * confirmed.
     */
    private static final int REQUEST_LIKE = 2;
    private static final int REQUEST_UNLIKE = 3;
    /**
     * Key for submitted comments; their responses are not acted on.
     */
    private static final int REQUEST_COMMENT = 4;
    /**
     * Only drives the remaining-characters counter, e.g. 12 typed characters show 58; this class
     * does not cut longer input.
     */
    private final int maxCommentLength = 70;
    private SimpleDraweeView pictureView, userHeadView, commentUserHeadView;
    private PicDetailEntity pictureDetail;
    private List<PicDetailEntity.CommentEntity> comments;
    private String pictureId;
    private UserEntity user;
    private RecyclerView commentRecyclerView;
    private PicCommentAdapter commentAdapter;
    private TextView timeView, descView, userNameView, likeCountView, commentCountView, commentNumView, descMoreView, commentCountMoreView;
    private View commentContainer, backButton2, moreButton, dividerBottom, commentInfoMoreLayout, placeholderView;
    private EditText commentEditText;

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

    @Override
    protected void bindRootView(View rootView) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a picture id there is nothing to load, so the screen closes before setting a
        // layout.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("picture_id"))) {
            finish();
            return;
        }
        pictureId = getIntent().getStringExtra("picture_id");
        // initViews2 reads the nickname and avatar from this, so callers must pass a "user" extra.
        user = getIntent().getParcelableExtra("user");
        setContentView(R.layout.activity_pic_detail);
        initViews2();
        requestPictureDetail();
    }

    @Override
    public void onRequestSuccess(int requestId, String resultData) {
        super.onRequestSuccess(requestId, resultData);
        // REQUEST_HIDE_COMMENTS is the key used for the picture detail request.
        switch (requestId) {
            case REQUEST_HIDE_COMMENTS:
                pictureDetail = JsonDao.parsePicDetail(resultData);
                // comments is taken from the parsed detail's data list. bindPictureDetail swaps it
                // for an empty list if it is null.
                comments = pictureDetail.data;
                bindPictureDetail();
                break;
            case REQUEST_LIKE:
                try {
                    // The icon and the liked flag change only when the response status is
                    // "success". A malformed body is caught and logged, leaving both as they were.
                    // The like count text is not updated here.
                    if ("success".equals(new JSONObject(resultData).getString("status"))) {
                        likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yizan, 0, 0, 0);
                        liked = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_UNLIKE:
                try {
                    if ("success".equals(new JSONObject(resultData).getString("status"))) {
                        likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weizan, 0, 0, 0);
                        liked = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_COMMENT:
                // The comment response is ignored; the list is not reloaded and the input is not
                // cleared here.
                break;
        }
    }

    @Override
    public void onRequestError(int requestId, FProtocol.NetDataProtocol.ResponseStatus status, String desc) {
        super.onRequestError(requestId, status, desc);
    }

    private void bindPictureDetail() {
        if (pictureDetail.picture.picture_url != null) {
            pictureView.setImageURI(Uri.parse(pictureDetail.picture.picture_url));
        }
        descView.setText(pictureDetail.picture.desc);
        // created_at is in seconds and is scaled to milliseconds, e.g. 1500000000 becomes
        // 1500000000000.
        timeView.setText(DateUtils.formatRelativeTime(this, pictureDetail.picture.created_at*1000L));
        commentCountView.setText(String.valueOf(pictureDetail.picture.comment_count));
        likeCountView.setText(String.valueOf(pictureDetail.picture.like_count));
        String uid = HeydoApplication.instance.getUserInfo().getUser().get_uid();
        // The like state comes from whether the current user's uid is in like_user. That fixes the
        // initial icon and whether the next tap likes or unlikes.
        liked = pictureDetail.picture.like_user.contains(uid);
        likeCountView.setCompoundDrawablesWithIntrinsicBounds(liked ? R.drawable.yizan : R.drawable.weizan, 0, 0, 0);
        if (comments == null) {
            comments = new ArrayList<>();
        }

        commentAdapter = new PicCommentAdapter(this, comments);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentRecyclerView.setAdapter(commentAdapter);
        // With no comments, both the list and the button that expands it are hidden.
        if(comments.size()==0){
            commentRecyclerView.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a signed request for one picture's detail with the server-offset timestamp, as in the
     * other requests. Its response lands under REQUEST_HIDE_COMMENTS.
     */
    private void requestPictureDetail() {
        long localTime = System.currentTimeMillis() / 1000;
        String time = String.valueOf(localTime + HeydoApplication.instance.getServerTimeOffset());

        HashMap<String, String> getParams = new HashMap<String, String>();
        getParams.put(ParamKeys.USER_GUID, AppUtil.getGuid());
        getParams.put(ParamKeys.PICTURE_ID, pictureId);

        String url = RequestSigner.sign(Const2.UrlConfig.PICTURE_VIEW_URL, getParams, time);

        requestBuilder().url(url).requestKey(REQUEST_HIDE_COMMENTS).build().execute();
    }

    /**
     * Empty input sends nothing. The comment goes out with an empty reply id, so it is posted as a
     * top-level comment.
     */
    private void submitComment() {
        CharSequence str = commentEditText.getText();
        if (TextUtils.isEmpty(str)) {
            return;
        }
        long localTime = System.currentTimeMillis() / 1000;
        String time = String.valueOf(localTime + HeydoApplication.instance.getServerTimeOffset());

        HashMap<String, String> getParams = new HashMap<String, String>();
        getParams.put(ParamKeys.USER_GUID, AppUtil.getGuid());
        getParams.put(ParamKeys.PICTURE_ID, pictureId);
        getParams.put(ParamKeys.COMMENT, commentEditText.getText().toString());
        getParams.put(ParamKeys.REPLY_ID, "");

        String url = RequestSigner.sign(Const2.UrlConfig.PICTURE_COMMENT_URL, getParams, time);
        requestBuilder().url(url).requestKey(REQUEST_COMMENT).build().execute();
    }

    /**
     * The like argument picks both the URL and the request key, so the success handler knows which
     * state to apply. onClick passes the inverse of liked.
     */
    private void requestLike(boolean like) {
        long localTime = System.currentTimeMillis() / 1000;
        String time = String.valueOf(localTime + HeydoApplication.instance.getServerTimeOffset());

        HashMap<String, String> getParams = new HashMap<String, String>();
        getParams.put(ParamKeys.USER_GUID, AppUtil.getGuid());
        getParams.put(ParamKeys.PICTURE_ID, pictureId);

        String url = RequestSigner.sign(like ? Const2.UrlConfig.PICTURE_LIKE_URL : Const2.UrlConfig.PICTURE_UNLIKE_URL, getParams, time);

        requestBuilder().url(url).requestKey(like ? REQUEST_LIKE : REQUEST_UNLIKE).build().execute();
    }

    /**
     * Comment mode is only entered when the adapter is absent or not already in empty-shown mode.
     * The list is then hidden, and the input box and keyboard are shown.
     */
    private void showComments() {
        if (commentAdapter == null || !commentAdapter.isEmptyShown())
            setCommentMode(true);
        commentRecyclerView.setVisibility(View.GONE);
        commentContainer.setVisibility(View.VISIBLE);
        showKeyboard();
    }

    private void hideComments() {
        commentRecyclerView.setVisibility(View.VISIBLE);
        commentContainer.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * true enlarges the comment list to 362dp and hides the owner, counts, description, time, back
     * and more views. It also shows the comment-info bar. false shrinks the list back to 75dp and
     * reverses each toggle.
     */
    private void setCommentMode(boolean mode) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentRecyclerView.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(this, mode ? 362f : 75f);
        commentRecyclerView.setLayoutParams(layoutParams);
        if (commentAdapter != null)
            commentAdapter.setEmptyShown(mode);
        userHeadView.setVisibility(mode ? View.GONE : View.VISIBLE);
        userNameView.setVisibility(mode ? View.GONE : View.VISIBLE);
        likeCountView.setVisibility(mode ? View.GONE : View.VISIBLE);
        commentCountView.setVisibility(mode ? View.GONE : View.VISIBLE);
        descView.setVisibility(mode ? View.GONE : View.VISIBLE);
        timeView.setVisibility(mode ? View.GONE : View.VISIBLE);
        backButton2.setVisibility(mode ? View.GONE : View.VISIBLE);
        dividerBottom.setVisibility(mode?View.GONE:View.VISIBLE);
        moreButton.setVisibility(mode ? View.GONE : View.VISIBLE);
        commentInfoMoreLayout.setVisibility(mode?View.VISIBLE:View.GONE);
    }

    public boolean hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //隐藏软键盘
        return imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEditText, InputMethodManager.SHOW_FORCED);
        // Called after showSoftInput in the same step, so the keyboard is also toggled open in
        // case the first call does not show it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void initViews2() {
        backButton2 = findViewById(R.id.pic_back);
        backButton2.setOnClickListener(this);
        moreButton = findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        findViewById(R.id.comment_input_cancel_button).setOnClickListener(this);
        findViewById(R.id.comment_input_send_button).setOnClickListener(this);
        pictureView = (SimpleDraweeView) findViewById(R.id.picture);
        userHeadView = (SimpleDraweeView) findViewById(R.id.pic_user_head);
        commentUserHeadView = (SimpleDraweeView) findViewById(R.id.pic_comment_user_head);
        timeView = (TextView) findViewById(R.id.pic_time);
        descView = (TextView) findViewById(R.id.pic_desc);
        userNameView = (TextView) findViewById(R.id.pic_user_name);
        likeCountView=((TextView) findViewById(R.id.pic_like_count));
        commentCountView = ((TextView) findViewById(R.id.pic_comment_count));
        commentCountView.setOnClickListener(this);
        // user must be non-null here. The big logo is shown when present; otherwise the poster Uri
        // is used.
        userNameView.setText(user.getNickname());
        if (!TextUtils.isEmpty(user.getLogo_big())) {
            userHeadView.setImageURI(Uri.parse(user.getLogo_big()));
        } else {
            userHeadView.setImageURI(Uri.parse(user.getPoster()));
        }
        commentContainer = findViewById(R.id.edit_comment_container);
        commentEditText = (EditText) findViewById(R.id.edit_comment);
        commentNumView = (TextView) findViewById(R.id.tv_num_comment);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters remain out of maxCommentLength.
                commentNumView.setText(String.valueOf(maxCommentLength - s.length()));
            }
        });
        findViewById(R.id.btn_less).setOnClickListener(this);
        descMoreView = (TextView) findViewById(R.id.pic_desc_more);
        commentCountMoreView = (TextView) findViewById(R.id.comment_count_more);
        findViewById(R.id.open_send_comment).setOnClickListener(this);
        commentRecyclerView = (RecyclerView) findViewById(R.id.comment_recyclerview);
        likeCountView.setOnClickListener(this);
        dividerBottom=findViewById(R.id.divider1_bottom);
        commentInfoMoreLayout=findViewById(R.id.comment_info_more_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_back:
                finish();
                break;
            case R.id.comment_input_cancel_button:
                hideComments();
                break;
            case R.id.comment_input_send_button:
                submitComment();
                break;
            case R.id.btn_more:
                setCommentMode(true);
                break;
            case R.id.pic_like_count:
                requestLike(!liked);
                break;
            case R.id.pic_comment_count:
                showComments();
                break;
            case R.id.btn_less:
                setCommentMode(false);
                break;
        }
    }

    /**
     * Current like state for this user; starts false until the detail response sets it and changes
     * only on confirmed like or unlike.
     */
    private boolean liked;
}
