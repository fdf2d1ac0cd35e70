/*
 * Adapts a list of chat messages to row views. getView inflates or reuses a row, caches its child
 * views in a ViewHolder stored as the view tag, and lets each message render itself into that
 * holder. The same pass sets the left avatar from the conversation partner given to the
 * constructor and the right avatar from the logged-in user. A long press on either bubble opens a
 * popup. Its copy action puts a text message on the clipboard. Its delete action removes the
 * message from the list that also backs the ArrayAdapter, then refreshes the rows.
 */
package com.jt.liaop.message.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.message.BaseMessage;
import com.jt.liaop.message.TextMessage;
import com.tencent.TIMTextElem;

import java.util.List;

public class ChatListAdapter extends ArrayAdapter<BaseMessage> {
    private final String tag = "ChatAdapter";

    /**
     * itemView and holder are overwritten on every getView call and only mean something inside
     * that call.
     */
    private View itemView;
    private ViewHolder holder;
    private int layoutRes;
    private List<BaseMessage> messages;
    private PopupWindow popupWindow;
    private UserEntity user;
    private View.OnClickListener avatarClickListener;


    public ChatListAdapter(Context context, int resource, List<BaseMessage> objects,
                           UserEntity user, View.OnClickListener avatarClickListener) {
        super(context, resource, objects);
        // The same list is passed to the ArrayAdapter superclass, so removing from messages also
        // changes what getCount and getItem see.
        this.messages = objects;
        this.layoutRes = resource;
        this.user = user;
        this.avatarClickListener = avatarClickListener;
    }

    public ChatListAdapter(Context context, int resource, List<BaseMessage> objects) {
        super(context, resource, objects);
        this.layoutRes = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder as its tag; only a fresh inflation looks
        // the children up by id.
        if (null != convertView) {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        } else {
            itemView = LayoutInflater.from(getContext()).inflate(this.layoutRes, null);
            holder = new ViewHolder();
            holder.leftMessage = (RelativeLayout) itemView.findViewById(R.id.leftMessage);
            holder.leftAvatar = (ImageView) itemView.findViewById(R.id.leftAvatar);
            holder.rightAvatar = (ImageView) itemView.findViewById(R.id.rightAvatar);
            holder.rightMessage = (RelativeLayout) itemView.findViewById(R.id.rightMessage);
            holder.leftPanel = (RelativeLayout) itemView.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) itemView.findViewById(R.id.rightPanel);
            holder.sendingProgress = (ProgressBar) itemView.findViewById(R.id.sending);
            holder.sendError = (ImageView) itemView.findViewById(R.id.sendError);
            holder.senderName = (TextView) itemView.findViewById(R.id.sender);
            holder.rightDesc = (TextView) itemView.findViewById(R.id.rightDesc);
            holder.systemMessage = (TextView) itemView.findViewById(R.id.systemMessage);
            itemView.setTag(holder);
        }

        // Rendering happens only for positions inside the current data; the avatar and listener
        // setup below still runs.
        if (position < getCount()) {
            // item更新
            BaseMessage item = getItem(position);
            item.render(holder, getContext());
        }

        // Avatars and listeners are reassigned on every call because a reused row may still hold
        // those of another message.
        if (holder.leftAvatar != null) {
            holder.leftAvatar.setImageURI((Uri.parse(user.getLogo_big())));
            holder.leftAvatar.setOnClickListener(avatarClickListener);
        }
        if (holder.leftMessage != null) {
            // The listener captures this call's position; returning false reports the long press
            // as not consumed.
            holder.leftMessage.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    showPopupMenu(v, position);
                    return false;
                }
            });

        }
        if (holder.rightMessage != null) {
            holder.rightMessage.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    showPopupMenu(v, position);
                    return false;
                }
            });

        }
        // The right avatar and its click listener are set only when the logged-in user has a large
        // logo.
        if (holder.rightAvatar != null)
            if (HeydoApplication.instance.getUserInfo().getUser().getLogo_big() != null) {
                holder.rightAvatar.setImageURI((Uri.parse(HeydoApplication.instance.getUserInfo()
                        .getUser().getLogo_big())));
                holder.rightAvatar.setOnClickListener(avatarClickListener);
            }


        return itemView;

    }

    /**
     * Fields stay null when the inflated layout lacks the matching id, which is why getView
     * null-checks the avatars and bubbles.
     */
    public class ViewHolder {
        public RelativeLayout rightPanel;
        public RelativeLayout leftPanel;
        public ProgressBar sendingProgress;
        public ImageView sendError;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public RelativeLayout leftMessage;
        public TextView senderName;
        public TextView rightDesc;
        public RelativeLayout rightMessage;
        public TextView systemMessage;
    }

    /**
     * Each long press inflates a new focusable popup and stores it in popupWindow, so the copy and
     * delete handlers dismiss the latest one.
     */
    private void showPopupMenu(View v, final int position) {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);// 获取剪贴板管理器
                // Copy works only when the message at position is a TextMessage whose first
                // element is a TIMTextElem; for a voice message the cast throws, the failure toast
                // shows and the popup stays open.
                try {
                    clip.setText(((TIMTextElem) ((TextMessage) messages.get(position)).getMessage().getElement(0)).getText()); // 复制对应的消息
                    Toast toast = Toast.makeText(getContext(), "复制成功", Toast.LENGTH_LONG);
                    toast.show();
                    popupWindow.dismiss();

                } catch (Exception e) {

                    ToastUtil.showLongToast(getContext(), "复制失败");

                }
            }
        });
        popView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.showLongToast(getContext(), "删除成功");
                // The message's own delete runs before it leaves the list; after remove(3) on five
                // messages the old item 4 shifts to position 3, and notifyDataSetChanged redraws
                // the rows.
                messages.get(position).delete();
                messages.remove(position);
                ChatListAdapter.this.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(v, 0, -222);

    }

}
