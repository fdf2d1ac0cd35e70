/*
 * Recycler adapter that binds each gift to a grid cell showing its logo and price, and attaches a
 * GiftItemClickListener that tracks the selection.
 */
package com.jt.liaop.personal.me;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jt.liaop.R;
import com.jt.liaop.personal.entity.GiftInfo;

import java.util.List;

class GiftAdapter extends com.zhy.adapter.recyclerview.CommonAdapter<GiftInfo.GiftListBean> {
    /**
     * The selection marker currently shown; shared by all click listeners so a new tap can hide
     * the previous one.
     */
    ImageView selectedView;
    /**
     * Owning dialog; listeners write its selectedIndex, and binding uses it for strings and the
     * Glide context.
     */
    final GiftDialogFragment fragment;

    GiftAdapter(GiftDialogFragment giftDialogFragment, Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.fragment=giftDialogFragment;
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder viewHolder, GiftInfo.GiftListBean item, int position) {
        ImageView rightNewImg = viewHolder.getView(R.id.flower);
        ImageView selectImg = viewHolder.getView(R.id.iv);
        viewHolder.getConvertView().setOnClickListener(new GiftItemClickListener(this, position,selectImg));
        // Price is divided by 100 before formatting, e.g. 1250 is shown as 12.5.
        viewHolder.setText(R.id.cost, fragment.getString(R.string.yuan, item.getPrice() / 100F) + "");
        Glide.with(fragment.getContext()).load(item.getLogo()).into(rightNewImg);
    }
}
