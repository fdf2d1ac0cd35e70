/*
 * Shows pictures as a RecyclerView grid of square images loaded by Glide. addPics appends more
 * pictures to the end of the list. Clicks on a cell are reported through ItemClickListener with
 * the cell's current adapter position.
 */
package com.jt.liaop.personal.pic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jt.liaop.R;
import com.jt.liaop.find.picture.entity.PicListEntity;
import com.jt.liaop.message.widget.SquareImageView;

import java.util.List;

public class PicListAdapter extends RecyclerView.Adapter<PicListAdapter.PicViewHolder> {
    private List<PicListEntity> picList;
    private Context context;
    /**
     * Each holder copies this listener when it is created, so holders made before
     * setItemClickListener is called keep the older value.
     */
    private ItemClickListener itemClickListener;

    private LayoutInflater inflater;

    public PicListAdapter(Context context, List<PicListEntity> picList) {
        this.context = context;
        this.picList = picList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return picList == null ? 0 : picList.size();
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_image, parent, false);
        return new PicViewHolder(v, itemClickListener);
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, int position) {
        // Glide first shows a copy at one tenth of the size, then replaces it with the full image.
        Glide.with(context)
                .load(picList.get(position).picture.picture_url)
                .thumbnail(0.1f)
                .into(holder.imageView);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Requires a non-null, growable list from the constructor; a null argument is ignored.
     */
    public void addPics(List<PicListEntity> pics){
        if(pics != null){
            // The insert index is taken before addAll: with 20 items and 10 new ones, rows 20 to
            // 29 are reported as inserted.
            int insertIndex = picList.size();
            picList.addAll(pics);
            notifyItemRangeInserted(insertIndex, pics.size());
        }
    }

    public static class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private SquareImageView imageView;
        private ItemClickListener listener;

        public PicViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            imageView = (SquareImageView) itemView.findViewById(R.id.image);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // getAdapterPosition is the current position and can be NO_POSITION (-1) if the
                // item was removed before the click was handled.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
