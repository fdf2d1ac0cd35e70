/*
 * List adapter for user search results, showing avatar, name, description and a follow toggle on
 * each row. Follow state is kept in followedUserIds, which the constructor seeds and fillViewData
 * reads on every bind. Tapping the toggle only calls the FollowListener with the user id. The
 * click handler never changes the set itself, so whoever holds the adapter must update it and
 * refresh the list.
 */
package com.jt.liaop.search.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnolio.adapter.BaseListAdapter;
import com.velnolio.adapter.ViewHolder;
import com.velnolio.utils.DensityUtils;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.data.model_new.UserEntity;

import java.util.HashSet;
import java.util.List;

public class SearchUserAdapter extends BaseListAdapter<UserEntity> {
    /**
     * Both callbacks receive the uid of the tapped row's user.
     */
    public interface FollowListener {
        void follow(String userId);

        void unfollow(String userId);
    }

    FollowListener followListener;

    List<UserEntity> users;

    /**
     * Public so the owning screen can add or remove ids after a follow request completes; both the
     * displayed state and the follow/unfollow choice come from it.
     */
    public HashSet<String> followedUserIds = new HashSet<String>();

    public SearchUserAdapter(Context context, List<UserEntity> data, FollowListener listener, boolean justSearch) {
        super(context, data);
        this.followListener = listener;
        this.users = data;
        // With justSearch true, every user is marked as followed regardless of isFollowed;
        // otherwise only users whose isFollowed is true are included. For three users with one
        // followed, that gives three ids versus one.
        if (justSearch) {
            for (int i = 0; i < data.size(); i++) {
                followedUserIds.add(data.get(i).get_uid());
            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isFollowed()) {
                    followedUserIds.add(data.get(i).get_uid());
                }
            }
        }
    }


    @Override
    protected int getLayoutId(int position) {
        return R.layout.fc_search_result_list_item;
    }

    @Override
    protected void fillViewData(View convertView, int pos) {
        final UserEntity user = getItem(pos);
        ViewHolder.findView(convertView, R.id.level_view).setVisibility(View.GONE);
        SimpleDraweeView logoView = (SimpleDraweeView) ViewHolder.findView(convertView, R.id.item_user_logo);
        logoView.setImageURI(Uri.parse(user.getLogo_big()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openUserHome(getContext(), user.get_uid());
            }
        });
        ((TextView) ViewHolder.findView(convertView, R.id.item_user_name)).setText(user.getNickname());
        ((TextView) ViewHolder.findView(convertView, R.id.item_user_desc)).setText(user.getDesc());
        final RelativeLayout followLayout = (RelativeLayout) ViewHolder.findView(convertView, R.id.item_user_follow_layout);
        TextView textView = (TextView) ViewHolder.findView(convertView, R.id.item_unfollow_text);
        View btn = ViewHolder.findView(convertView, R.id.item_follow_btn);

        // The logged-in user's own row hides the follow control, so nobody can follow themselves
        // from this list.
        String currentUid = HeydoApplication.instance.getUserInfo().getUser().get_uid();
        if (currentUid.equals(user.get_uid())) {
            followLayout.setVisibility(View.GONE);
        } else {
            followLayout.setVisibility(View.VISIBLE);
            // A followed user shows the unfollow text, and anyone else shows the follow button;
            // exactly one of the two is visible.
            if (followedUserIds.contains(user.get_uid())) {
                textView.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
            }
        }
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same membership test as the display decides the request, so the action
                // always matches what the row shows.
                if (followedUserIds.contains(user.get_uid())) {
                    followListener.unfollow(user.get_uid());
                } else {
                    followListener.follow(user.get_uid());
                }
                // Disabling the click stops a second tap from sending a duplicate request;
                // setOnClickListener on the next bind makes the view clickable again, so a
                // notifyDataSetChanged refresh re-enables it.
                followLayout.setClickable(false);
            }
        });
        View dividerView = ViewHolder.findView(convertView, R.id.divider);
        // The last row's divider spans the full width, while other rows are inset 10dp on each
        // side; the margins are edited on the existing layout params object.
        if (pos == getCount() - 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 10.0F);
            layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 10.0F);
        }
    }
}
