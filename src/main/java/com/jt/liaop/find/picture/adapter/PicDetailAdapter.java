/*
 * Shows one picture's detail as a list. Row 0 is a header with the picture's description, relative
 * date and view count, sized to nearly fill the screen, and the other rows are comments. The
 * header data comes from picEntity, passed in once, while each row index reads the list item at
 * that same index. The count never drops below one, so the header appears even with no comments.
 * Every holder forwards clicks to the ListCallback given at construction.
 */
package com.jt.liaop.find.picture.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnolio.utils.DensityUtils;
import com.velnolio.view.rfview.adapter.BaseRecyclerAdapter;
import com.velnolio.view.rfview.adapter.ListCallback;
import com.velnolio.view.rfview.adapter.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.DateUtils;
import com.jt.liaop.find.picture.entity.PicDetailEntity;
import com.jt.liaop.find.picture.entity.PicListEntity;

import java.util.List;

public class PicDetailAdapter extends BaseRecyclerAdapter {

    private PicListEntity.PicEntity picEntity;// 主描述

    private Context context;
    private ListCallback clickListener;

    public PicDetailAdapter(Context context, List list, PicListEntity.PicEntity picEntity, ListCallback clickListner) {
        super(list);
        this.context = context;
        this.picEntity = picEntity;
        this.clickListener = clickListner;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 0 and gets the header layout, and every other position uses the
        // comment layout.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if (viewType == 0) {
            convertView = View.inflate(context, R.layout.layout_pic_info, null);
            RecyclerViewHolder holder = new RecyclerViewHolder(convertView);
            holder.setListCallback(clickListener);
            return holder;
        }
        convertView = View.inflate(context, R.layout.pic_comment_list_item, null);
        RecyclerViewHolder holder = new RecyclerViewHolder(convertView);
        holder.setListCallback(clickListener);
        return holder;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so the header can be drawn. Otherwise the count
        // equals the list size, e.g. 5 comments give 5 rows, not 6.
        return super.getItemCount() == 0 ? 1 : super.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (position == 0) {
            TextView picTitle = (TextView) holder.getView( R.id.pic_title);
            TextView picDate = (TextView) holder.getView( R.id.pic_date);
            TextView picNumWatched = (TextView) holder.getView( R.id.pic_num_watched);

            picTitle.setText(picEntity.desc);
            picDate.setText(DateUtils.formatRelativeTime(context, picEntity.created_at*1000L));
            picNumWatched.setText(String.valueOf(picEntity.view_count));

            // The header takes the full screen width and the screen height less 112dp, e.g. 1920px
            // on a 3x-density screen gives 1920 - 336 = 1584px.
            int screenWidth = DensityUtils.getScreenWidth(context);
            int screenHeight = DensityUtils.getScreenHeight(context)-DensityUtils.dp2px(context, 112);
            View rootLayout = holder.getView(R.id.root_view);
            // The root's layout params are set on every bind because the view was inflated without
            // a parent.
            rootLayout.setLayoutParams(new RecyclerView.LayoutParams(screenWidth, screenHeight));
        }

        // This also runs for the header row, so row 0 fills these comment views with list item 0.
        SimpleDraweeView userHead = (SimpleDraweeView) holder.getView(R.id.pic_comment_user_head);
        TextView userName = (TextView) holder.getView( R.id.pic_comment_user_name);
        TextView time = (TextView) holder.getView( R.id.pic_comment_time);
        TextView text = (TextView) holder.getView( R.id.pic_comment_text);
        View divider = (View) holder.getView( R.id.divider);
        // Checks the real list size, not the padded count. With no comments, the lone header row
        // hides its comment views and returns before any click listener is set.
        if (super.getItemCount() == 0) {//没评论
            userHead.setVisibility(View.GONE);
            userName.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            return;
        } else {
            userHead.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            PicDetailEntity.CommentEntity entity = ((PicDetailEntity.CommentEntity) getItem(position));
            // The avatar uses logo_big here, and a missing logo leaves the view's previous image.
            if (!TextUtils.isEmpty(entity.user.getLogo_big()))
                userHead.setImageURI(Uri.parse(entity.user.getLogo_big()));
            userName.setText(entity.user.getNickname());
            time.setText(DateUtils.formatRelativeTime(context, entity.created_at * 1000L));
            text.setText(entity.comment);
        }
        // Reached only when comments exist, and avatar taps go to the holder, which carries
        // clickListener.
        userHead.setOnClickListener(holder);
    }
}
