/*
 * Shows hot-list users as an endlessly scrolling row. getItemCount reports Integer.MAX_VALUE and
 * each bind maps the adapter position onto the data with a modulo, so the users repeat in order.
 * Each row loads the user's large logo, hides the nickname and shows an overlay at alpha 0.4.
 * Tapping the logo opens login when LoginManager reports no user phone, otherwise that user's home
 * page.
 */
package com.jt.liaop.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.personal.entity.HomePageInfo;
import com.jt.liaop.personal.login.LoginManager;

import java.util.List;

public class HotListAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<HomePageInfo.HotListBean> hotList;
    public HotListAdapter(Context context,List<HomePageInfo.HotListBean> hotList) {
        this.hotList = hotList;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder( viewGroup, type);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView logo;
        public TextView nickname;
        public View overlay;
        public ItemViewHolder(View itemView) {
            super(itemView);
            logo = (SimpleDraweeView) itemView.findViewById(R.id.logo);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            overlay = itemView.findViewById(R.id.view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder u, int i) {
        bindHolder( (ItemViewHolder) u,i);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int type) {

       return new ItemViewHolder(View.inflate(context,R.layout.item_home_list,null));
    }

    /**
     * hotList must hold at least one item, because position % 0 throws ArithmeticException; with 5
     * items, position 12 maps to index 2.
     */
    public void bindHolder(ItemViewHolder holder, final int position) {

        // The list scrolls endlessly, so positions wrap around the data
        final int index = position % hotList.size();

            holder.logo.setImageURI(Uri.parse(hotList.get(index).getUser().getLogo_big()));

            holder.nickname.setText(hotList.get(index).getUser().getNickname());
            holder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginManager.getInstance().hasUserPhone()) {

                        ActivityNavigator.openLogin(context);
                    } else {
                        ActivityNavigator.openUserHome(context, hotList.get(index).getUser().get_uid());
                    }

                }
            });

            // These are applied on every bind, so a recycled holder always ends up with the
            // nickname hidden and the overlay shown.
            holder.overlay.setAlpha(0.4f);
            holder.nickname.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.VISIBLE);

    }
    @Override
    public int getItemCount() {
        // Reported as Integer.MAX_VALUE so the list never reaches an end; the real size matters
        // only in bindHolder's modulo.
        return Integer.MAX_VALUE;
    }
}
