/*
 * Lists users in rows of user_simple_adapter and handles their clicks itself. Each holder gets
 * this adapter as its ListCallback, so onItemClick receives taps on the avatar, the row and the
 * follow button. An avatar or row tap opens that user's home page. A follow-button tap sends the
 * opposite of the row's current state through FollowManager and, on a matching result, updates the
 * row's flag and redraws it. Whether the follow button shows is fixed for the whole adapter by
 * showFollowButton.
 */
package com.jt.liaop.find.picture.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnolio.view.rfview.adapter.BaseRecyclerAdapter;
import com.velnolio.view.rfview.adapter.ListCallback;
import com.velnolio.view.rfview.adapter.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.service.FollowManager;

import java.util.List;

public class UserListAdapter extends BaseRecyclerAdapter implements ListCallback{

    Context context;

    private boolean showFollowButton;

    public UserListAdapter(Context context, List<UserEntity> list ,boolean showFollowButton) {
        super(list);
        this.context = context;
        this.showFollowButton = showFollowButton;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(context, R.layout.user_simple_adapter, null);
        RecyclerViewHolder holder = new RecyclerViewHolder(convertView);
        // The adapter itself receives the clicks, so no outside listener is needed.
        holder.setListCallback(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        UserEntity entity = ((UserEntity) getItem(position));
        SimpleDraweeView userHead = (SimpleDraweeView) holder.getView(R.id.item_user_logo);
        TextView userName = (TextView) holder.getView(R.id.item_user_name);
        View levelView = (View) holder.getView(R.id.level_view);
        TextView userAge = (TextView) holder.getView(R.id.item_user_age);
        TextView userConstellation = (TextView) holder.getView(R.id.item_user_constellation);
        TextView followButton = (TextView) holder.getView(R.id.item_follow_btn);
        View rootView = (View) holder.getView(R.id.root_view);
        // Tries logo_big, then poster, and with neither set the avatar keeps whatever image it
        // already had.
        if(!TextUtils.isEmpty(entity.getLogo_big())){
            userHead.setImageURI(Uri.parse(entity.getLogo_big()));
        }else if(!TextUtils.isEmpty(entity.getPoster())){
            userHead.setImageURI(Uri.parse(entity.getPoster()));
        }
        userName.setText(entity.getNickname());
        // Level badge is always hidden here; the follow button only where showFollowButton.
        levelView.setVisibility(View.GONE);
        userAge.setText(String.valueOf(entity.getAge()));
        userAge.setCompoundDrawablesWithIntrinsicBounds(entity.isMan()?R.drawable.nan_3x:R.drawable.nv_3x, 0, 0,0);
        userConstellation.setText(entity.getConstellation());
        userHead.setOnClickListener(holder);
        rootView.setOnClickListener(holder);
        followButton.setVisibility(showFollowButton ? View.VISIBLE : View.GONE);
        // The label reads the flag stored on the entity, which the follow callback rewrites before
        // redrawing the row.
        followButton.setText(entity.isFollowed() ? R.string.search_followed : R.string.search_follow);
        followButton.setOnClickListener(holder);
    }


    @Override
    public void onItemClick(View v, final int position ) {
        // Dispatches on the clicked view's id, and ids other than the three below are ignored.
        switch (v.getId()) {
            case R.id.item_user_logo:
            case R.id.root_view:
                String uid = ((UserEntity) getItem(position)).get_uid();
                ActivityNavigator.openUserHome(context, uid);
                break;
            case R.id.item_follow_btn:
                // Requests the opposite of the current state, e.g. a followed row sends false. The
                // last argument is the logged-in user's uid, read at click time.
                FollowManager.getInstance().sendFollowRequest(context, !((UserEntity) getItem(position)).isFollowed(), ((UserEntity) getItem(position)).get_uid(), new FollowManager.FollowCallback() {
                                        @Override
                                        public void onResultWithId(boolean followed, String uid) {
                                            // Compares only against the row captured at click
                                            // time; a match updates that row's flag and redraws it
                                            // via notifyItemChanged.
                                            for(int i = 0; i<UserListAdapter.this.getItemCount(); i++){
                                                if(uid.equals(((UserEntity) getItem(position)).get_uid())){
                                                    ((UserEntity) getItem(position)).setIsFollowed(followed?"1":"0");
                                                    notifyItemChanged(position);
                                                    break;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onResult(boolean followMe) {
                                            // On failure, shows one of two toasts chosen by
                                            // followMe and leaves the row unchanged.
                                            ToastUtil.showShortToast(context, followMe?"关注失败":"取消关注失败");
                                        }
                                    }
                        , HeydoApplication.instance.getUserInfo().getUser().get_uid());
                break;
        }
    }
}
