package com.jt.liaop.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.DateUtils;
import com.jt.liaop.message.entity.ConversationItem;
import com.jt.liaop.message.friend.FriendManager;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

/**
 * Conversation list with the same row rules as PmListAdapter. Long presses are forwarded through
 * onLongClick.
 */
public class ConversationAdapter extends CommonAdapter<ConversationItem> implements
        View.OnLongClickListener {
    private Context context;
    private List<ConversationItem> items;
    private OnItemLongClickListener clickListener;
    private OnItemClickListener longClickListener;

    public ConversationAdapter(Context context, int resId,
                               List<ConversationItem> list,
                               OnItemLongClickListener listener) {
        super(context, resId, list);
        this.context = context;
        this.items = list;
        this.clickListener = listener;
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, ConversationItem item, final int position) {
        // The position is stored as the tag so onLongClick can read it back with an Integer cast.
        // Any view given this listener must carry such a tag.
        holder.itemView.setTag(position);
        SimpleDraweeView imageHead = (SimpleDraweeView) holder.getView(R.id.img_head);
        if (item.user.getLogo_big() != null) {
            imageHead.setImageURI(Uri.parse(item.user.getLogo_big()));
        }
        holder.setText(R.id.tv_name, item.user.getNickname());
        TextView infoTv = (TextView) holder.getView(R.id.tv_info_desc);
        String detail = item.item.getLastMessage();
        String uid = item.user.get_uid();
        // The uid is stripped only when the summary ends with it, and every occurrence is then
        // removed. For example, "hi 1001" with uid "1001" becomes "hi ".
        String trimmed = detail.replace(uid, "");
        if (detail.endsWith(uid)) {
            infoTv.setText(trimmed);
        } else {
            infoTv.setText(detail);
        }
        TextView time = (TextView) holder.getView(R.id.tv_time);
        // The timestamp is multiplied by 1000, treating it as seconds and passing milliseconds to
        // the formatter.
        time.setText(DateUtils.formatRelativeDate(context, item.item.getLastMessageTime() * 1000));
        // 非好友且uid不是1或2时显示陌生人标记
        View icon = holder.getView(R.id.icon_strange);
        if (!FriendManager.getInstance().isFriend(item.user.get_uid()) &&
                !TextUtils.equals("1", item.user.get_uid()) &&
                !TextUtils.equals("2", item.user.get_uid())) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        TextView num_unread = (TextView) holder.getView(R.id.num_unread);
        if (item.item.getUnreadCount() > 0) {
            num_unread.setText(String.valueOf(item.item.getUnreadCount()));
            num_unread.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space so rows stay aligned.
            num_unread.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (Integer) v.getTag();
        if (null != longClickListener) {
            longClickListener.onItemLongClick(position);
        }
        return true;
    }

    public void setLongClickListener(OnItemClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface OnItemLongClickListener {
        public void onItemClick(int postion, View parentView);
    }

    public interface OnItemClickListener {
        public void onItemLongClick(int postion);
    }
}
