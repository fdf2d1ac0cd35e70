/*
 * Shows a user's profile page. The user id comes from the "userphone" extra, or else from the
 * signed-in user, and a signed request fetches the page data. The success handler fills the bound
 * views with the profile text, portrait, city, disturb badge and a horizontal photo strip whose
 * items open a full-screen browser. A scroll listener hides the add-friend button once the page
 * scrolls past 200dp and recolours the title bar. ButterKnife fills the view fields when onCreate
 * binds the activity, after setting its layout.
 */
package com.jt.liaop.personal.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnolio.utils.DensityUtils;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.picture.entity.PicListEntity;
import com.jt.liaop.personal.entity.HomePageEntity;
import com.jt.liaop.personal.pic.view.ImageBrowseActivity;
import com.jt.liaop.personal.widget.ObservableScrollView;
import com.jt.liaop.personal.widget.tag.TagView;
import com.jt.liaop.util.RequestSigner;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class UserHomeActivity3 extends BaseActivity {
    /**
     * ButterKnife fills these fields from their layout ids in onCreate. Each one stays null until
     * that bind call, and the binding requires every id to exist in the layout.
     */
    @BindView(R.id.protrait)
    SimpleDraweeView protrait;
    @BindView(R.id.play_audio)
    ImageView playAudio;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.disturb_mode)
    TextView disturbMode;
    @BindView(R.id.send_msg)
    ImageView sendMsg;
    @BindView(R.id.audio)
    ImageView audio;
    @BindView(R.id.video)
    ImageView video;
    @BindView(R.id.scroll)
    ObservableScrollView scroll;
    @BindView(R.id.img_back_2)
    ImageView imgBack2;
    @BindView(R.id.btn_edit_2)
    TextView btnEdit2;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.data)
    TextView data;
    @BindView(R.id.signature)
    TextView signature;
    @BindView(R.id.photo_recycle)
    RecyclerView photoRecycle;
    @BindView(R.id.tag_view)
    TagView tagView;
    @BindView(R.id.rv_gift)
    RecyclerView rvGift;
    @BindView(R.id.empty_layout)
    TextView emptyLayout;
    @BindView(R.id.gift_more)
    ImageView giftMore;
    @BindView(R.id.ll_gift)
    LinearLayout llGift;
    @BindView(R.id.add_friend)
    ImageView addFriend;

    /**
     * Id of the profile to show, sent as "home_id" in the page request.
     */
    private String homeUserId;
    private static final int REQUEST_HOME_PAGE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without extras, or without "userphone", falls through to the signed-in user's
        // own uid.
        if(getIntent().getExtras()!=null){
            homeUserId = getIntent().getExtras().getString("userphone");
        }
        if (homeUserId == null) {
            homeUserId = HeydoApplication.instance.getUserInfo().getUser().get_uid();
        }
        // setContentView must come before ButterKnife.bind, or the required views can't be found
        // and binding throws.
        setContentView(R.layout.activity_user_home5);
        ButterKnife.bind(this);
        requestHomePage();
        // 200dp in pixels. At density 3.0 this is 600px, so the add-friend button hides once the
        // scroll offset y passes 600 and reappears at 600 or below.
        final int threshold = DensityUtils.dp2px(this, 200);
        scroll.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                if (y > threshold) {
                    addFriend.setVisibility(View.GONE);
                } else {
                    addFriend.setVisibility(View.VISIBLE);
                }
                // Runs on every scroll change whatever y is, so the title bar takes the gray
                // background as soon as any scrolling happens.
                titleLayout.setBackgroundColor(getResources().getColor(R.color.background_gray));
            }
        });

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
    protected void bindRootView(View contentView) {

    }

    @Override
    protected void initViews() {

    }

    private void requestHomePage() {
        // Time in seconds, shifted by the server offset and signed into the request URL with the
        // three parameters. need_follow is always sent as "1".
        long currTmp = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        HashMap<String, String> map = new HashMap<>();
        map.put("home_id", homeUserId);
        map.put("guid", AppUtil.getGuid());
        map.put("need_follow", "1");
        String signStr = RequestSigner.sign(Const2.UrlConfig.HOMEPAGE_URL,map,currTmp + "");
        requestBuilder().url(signStr).requestKey(REQUEST_HOME_PAGE).build().execute();
    }
    @Override
    public void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);
        switch (requestCode) {
            case REQUEST_HOME_PAGE:
                // The loading indicator is hidden before parsing. A null parse result leaves every
                // view as laid out.
                hideLoading();
                final HomePageEntity homePageEntity = JsonDao.parseHomePage(result);
                if (homePageEntity != null) {
                    final UserEntity user = homePageEntity.user;
                    // Joins the non-empty fields. Each of the first three is followed by a space,
                    // and the blood type by 型. For example, emotional "single" and blood type "A",
                    // with the rest empty, give "single A型".
                    StringBuilder builder = new StringBuilder();
                    if(!TextUtils.isEmpty(homePageEntity.user.getEmotional())){
                        builder.append(homePageEntity.user.getEmotional()+" ");
                    }
                    if(!TextUtils.isEmpty(homePageEntity.user.getOccupation())){
                        builder.append(homePageEntity.user.getOccupation()+" ");
                    }
                    if(!TextUtils.isEmpty(homePageEntity.user.getConstellation())){
                        builder.append(homePageEntity.user.getConstellation()+" ");
                    }
                    if(!TextUtils.isEmpty(homePageEntity.user.getBlood_type())){
                        builder.append(homePageEntity.user.getBlood_type()+"型");
                    }
                    // The trim check keeps the layout's own text when every field is empty, since
                    // the builder could hold only spaces.
                    if(!TextUtils.isEmpty(builder.toString().trim())){
                        data.setText(builder);
                    }
                    signature.setText(user.getDesc());

                    final List<PicListEntity> pictures = homePageEntity.picture;
                    photoRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    // Each item loads its picture_url. A click sends the full picture list, the
                    // item's position and isDelete false to ImageBrowseActivity. The list is cast
                    // to Serializable, so its runtime type must implement that interface or the
                    // cast throws.
                    photoRecycle.setAdapter(new CommonAdapter<PicListEntity>(this, R.layout.home_pic_list_item, pictures) {
                        @Override
                        protected void convert(ViewHolder holder, final PicListEntity picListEntity, int position) {
                            SimpleDraweeView v = holder.getView(R.id.picture);
                            v.setImageURI(Uri.parse(picListEntity.picture.picture_url));
                            // Final copy of position, so the anonymous click listener can capture
                            // it.
                            final int pos = position;
                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent in = new Intent(getApplicationContext(), ImageBrowseActivity.class);
                                    in.putExtra("images", (Serializable) homePageEntity.picture);
                                    in.putExtra("position", pos);
                                    in.putExtra("isDelete", false);
                                    startActivity(in);
                                }
                            });
                        }
                    });
                    location.setText(user.getCity());
                    user.getVideo_price();
                    user.getIs_video_auth();
                    String protraitUrl = user.getLogo_big();
                    protrait.setImageURI(Uri.parse(protraitUrl));
                    nickName.setText(user.getNickname());
                    // The disturb badge shows only when the value is 1. Otherwise INVISIBLE hides
                    // it but keeps its layout space.
                    disturbMode.setVisibility((user.getDisturb_mode() == 1) ? View.VISIBLE : View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * The binding class forwards clicks from these five views to this method.
     */
    @OnClick({R.id.play_audio, R.id.nick_name, R.id.send_msg, R.id.audio, R.id.video})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_audio:
                break;
            case R.id.nick_name:
                break;
            case R.id.send_msg:
                break;
            case R.id.audio:
                break;
            case R.id.video:
                break;
        }
    }

}
