/*
 * Binds comment entities into rows of pic_comment_list_item with avatar, nickname, relative time
 * and text, and hides the divider on the last row. The emptyShown flag sets how many rows are
 * reported. While it is false, a non-empty list shows as a single row. setEmptyShown(true) shows
 * every comment and forces a full rebind.
 */
package com.jt.liaop.find.picture.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnolio.view.rfview.adapter.BaseRecyclerAdapter;
import com.velnolio.view.rfview.adapter.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.DateUtils;
import com.jt.liaop.find.picture.entity.PicDetailEntity;

import java.util.List;

public class PicCommentAdapter extends BaseRecyclerAdapter {
    private Context context;

    public PicCommentAdapter(Context context, List<PicDetailEntity.CommentEntity> list) {
        super(list);
        this.context = context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_* parameters on the XML root are not applied.
        View convertView = View.inflate(context, R.layout.pic_comment_list_item, null);
        RecyclerViewHolder holder = new RecyclerViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        PicDetailEntity.CommentEntity entity = ((PicDetailEntity.CommentEntity) getItem(position));
        SimpleDraweeView userHead = (SimpleDraweeView) holder.getView(R.id.pic_comment_user_head);
        TextView userName = (TextView) holder.getView(R.id.pic_comment_user_name);
        TextView time = (TextView) holder.getView(R.id.pic_comment_time);
        TextView text = (TextView) holder.getView(R.id.pic_comment_text);
        View divider = (View) holder.getView(R.id.divider);
        // With no poster, the avatar keeps whatever image it already had, which on a recycled
        // holder is an earlier row's.
        if(!TextUtils.isEmpty(entity.user.getPoster()))
            userHead.setImageURI(Uri.parse(entity.user.getPoster()));
        userName.setText(entity.user.getNickname());
        // created_at is in seconds, and multiplying by 1000L in long arithmetic turns it into
        // milliseconds without int overflow, e.g. 1500 becomes 1500000.
        time.setText(DateUtils.formatRelativeTime(context, entity.created_at*1000L));
        text.setText(entity.comment);
        // Compares with the reported count, so while only one row is reported that row counts as
        // last and loses its divider.
        if(position == getItemCount()-1){
            divider.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
        }
    }
    boolean emptyShown;

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // Example: three comments report 1 row with emptyShown false and 3 rows with it true, and
        // an empty list reports 0 either way.
        if (count == 0 || emptyShown) {
            return count;
        } else {
            return 1;
        }
    }

    public void setEmptyShown(boolean state){
        emptyShown = state;
        // A full notify is needed because the count itself changes with the flag.
        notifyDataSetChanged();
    }
    public boolean isEmptyShown(){
        return emptyShown;
    }
}
