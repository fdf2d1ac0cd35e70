package com.jt.liaop.personal.me;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.jt.liaop.R;
import com.jt.liaop.personal.entity.GiftInfo;

import java.util.List;

/**
 * Grid adapter for gifts; selectedView keeps one highlight across rows.
 */
class GiftAdapter extends com.zhy.a.a.a_2<GiftInfo.GiftListBean> {
    ImageView selectedView;
    final GiftDialogFragment fragment;

    GiftAdapter(GiftDialogFragment giftDialogFragment, Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.fragment=giftDialogFragment;
    }

    @Override
    protected void a(com.zhy.a.a.a.c viewHolder, GiftInfo.GiftListBean item, int position) {
        ImageView rightNewImg = viewHolder.c(R.id.flower);
        ImageView selectImg = viewHolder.c(R.id.iv);
        // The listener keeps the position bound here, so a recycled holder gets a new listener
        // each time it is bound.
        viewHolder.A().setOnClickListener(new GiftItemClickListener(this, position,selectImg));
        // The price is in hundredths, shown in yuan format.
        viewHolder.a(R.id.cost, fragment.getString(R.string.yuan, item.getPrice() / 100F) + "");
        l.c(fragment.getContext()).a(item.getLogo()).a(rightNewImg);
    }
}
