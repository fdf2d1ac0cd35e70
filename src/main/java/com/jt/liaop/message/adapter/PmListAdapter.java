/*
 * Fills each row of a conversation list from a ConversationItem that pairs a user with
 * conversation data: avatar, nickname, last message, relative time, a stranger marker and an
 * unread badge. Every position uses the same row layout, and child views are looked up through
 * ViewHolder.findView.
 */
package com.jt.liaop.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnolio.adapter.BaseListAdapter;
import com.velnolio.adapter.ViewHolder;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.DateUtils;
import com.jt.liaop.message.entity.ConversationItem;
import com.jt.liaop.message.friend.FriendManager;

import io.bugtags.ui.view.rounded.CircleImageView;

import java.util.List;

public class PmListAdapter extends BaseListAdapter<ConversationItem> {
    private ItemHolder holder;
    private View view;
    private ItemClickListener listener;

    public PmListAdapter(Context context, List<ConversationItem> mList, ItemClickListener listener) {
        super(context, mList);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.pm_list_item;
    }

    @Override
    protected void fillViewData(View view, final int position) {
        ConversationItem item = getItem(position);
        SimpleDraweeView sdv = (SimpleDraweeView) ViewHolder.findView(view, R.id.img_head);
        // The avatar URI is set only when a large logo exists.
        if (item.user.getLogo_big() != null) {
            sdv.setImageURI(Uri.parse(item.user.getLogo_big()));
        }
        TextView tvName = (TextView) ViewHolder.findView(view, R.id.tv_name);
        tvName.setText(item.user.getNickname());

        ViewHolder.findView(view, R.id.level_view).setVisibility(View.GONE);
        TextView infoTv = (TextView) ViewHolder.findView(view, R.id.tv_info_desc);
        String detail = item.item.getLastMessage();
        String uid = item.user.get_uid();
        // replace strips every occurrence of the partner's uid, but the stripped text is shown
        // only when the message ends with it: with uid "42", "hi 42" shows "hi " and "42 says hi
        // 42" shows " says hi ", while "42 hi" stays unchanged.
        String trimmed = detail.replace(uid, "");
        if (detail.endsWith(uid)) {
            infoTv.setText(trimmed);
        } else {
            infoTv.setText(item.item.getLastMessage());
        }

        TextView time = (TextView) ViewHolder.findView(view, R.id.tv_time);
        // The stored time is multiplied by 1000, turning seconds into milliseconds before
        // formatting; 60 becomes 60000.
        time.setText(DateUtils.formatRelativeDate(getContext(), item.item.getLastMessageTime() * 1000));

        // 非好友且uid不是1或2时显示陌生人标记
        View icon = ViewHolder.findView(view, R.id.icon_strange);
        if (!FriendManager.getInstance().isFriend(item.user.get_uid()) &&
                !TextUtils.equals("1", item.user.get_uid()) &&
                !TextUtils.equals("2", item.user.get_uid())) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        TextView num_unread = (TextView) ViewHolder.findView(view, R.id.num_unread);
        // A zero or negative count hides the badge with INVISIBLE, which keeps its space in the
        // row layout.
        if (item.item.getUnreadCount() > 0) {
            num_unread.setText(String.valueOf(item.item.getUnreadCount()));
            num_unread.setVisibility(View.VISIBLE);
        } else {
            num_unread.setVisibility(View.INVISIBLE);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }


    public class ItemHolder {
        public CircleImageView avatar;
        public TextView name;
        public TextView desc;
        public TextView time;
        public TextView unreadCount;
    }

}
