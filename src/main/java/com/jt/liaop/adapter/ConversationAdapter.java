package com.jt.liaop.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.GlobalState;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.DateUtils;
import com.jt.liaop.message.entity.ConversationItem;
import com.jt.liaop.message.friend.FriendManager;
import com.jt.liaop.message.im.ChatActivity;
import com.jt.liaop.message.mvp.presenter.Presenter;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * One conversation row: avatar, name, last message summary, relative time, stranger badge and
 * unread count.
 */
public class ConversationAdapter extends CommonAdapter<ConversationItem> {

    private Presenter presenter;

    public ConversationAdapter(Presenter presenter,Context context, int layoutId, List<ConversationItem> datas) {
        super(context, layoutId, datas);
        this.presenter = presenter;
    }

    @Override
    protected void convert(ViewHolder holder, final ConversationItem t, int position) {
        SimpleDraweeView logo = (SimpleDraweeView) holder.getView(R.id.img_head);
        if(t.peerInfo.getLogo_big() != null){
            logo.setImageURI(Uri.parse(t.peerInfo.getLogo_big()));
        }
        holder.setText(R.id.tv_name,t.peerInfo.getNickname());

        // A summary ending with the peer's id is shown without that id
        String str = t.conversation.getLastMessageSummary();
        // If the summary ends with the peer's uid, every occurrence of that uid is removed, not
        // only the one at the end.
        String stringUserID = t.peerInfo.get_uid();
        String strWithoutId = str.replace(stringUserID,"");
        if (str.endsWith(stringUserID)){
            holder.setText(R.id.tv_info_desc,strWithoutId);
        }else {
            holder.setText(R.id.tv_info_desc,t.conversation.getLastMessageSummary());
        }


        // The last message time is in seconds and is multiplied by 1000 for the millisecond date
        // formatter.
        String time = DateUtils.formatRelativeDate(HeydoApplication.getAppContext(),t.conversation.getLastMessageTime() * 1000L);
        holder.setText(R.id.tv_time,time);

        View strangeIcon = holder.getView(R.id.icon_strange);

        // The stranger badge shows only for non-friends, and never for uids "1" and "2".
        boolean showStrange = (!FriendManager.getInstance().isFriend(t.peerInfo.get_uid())) && (!TextUtils.equals("1",t.peerInfo.get_uid())) && (!TextUtils.equals("2",t.peerInfo.get_uid()));
        if (showStrange){
            strangeIcon.setVisibility(View.VISIBLE);
        }else {
            strangeIcon.setVisibility(View.GONE);
        }
        TextView tvUnreadNum = (TextView) holder.getView(R.id.num_unread);
        if (t.conversation.getUnreadNum() > 0 ){
            tvUnreadNum.setText(String.valueOf(t.conversation.getUnreadNum()));
            tvUnreadNum.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE, so the row layout keeps its shape when there are no
            // unread messages.
            tvUnreadNum.setVisibility(View.INVISIBLE);
        }


        //聊天跳转
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HeydoApplication.getAppContext(), ChatActivity.class);
                intent.putExtra("peer_info",t.peerInfo);
                intent.putExtra("chat_type",0);

                // The current chat id is set before the activity starts.
                GlobalState.currentChatUid = t.peerInfo.get_uid();

                // The is_unread extra is put in before readAllMessage clears the unread count.
                if (t.conversation.getUnreadNum() > 0){
                    intent.putExtra("is_unread",true);
                        t.conversation.readAllMessage();
                }

                // Started from the application context, not from an activity.
                HeydoApplication.getAppContext().startActivity(intent);
            }
        });
    }
}
