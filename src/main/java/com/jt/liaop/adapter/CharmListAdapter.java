/*
 * Lists users from the hot-list data with their large logo, nickname and a charm value shortened
 * by formatCharm. Holders are created from item_home_list1 and bound one-to-one with list
 * positions, so getItemCount is simply the list size. Tapping a logo opens login when LoginManager
 * reports no user phone, otherwise that user's home page with type 0.
 */
package com.jt.liaop.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.personal.entity.HomePageInfo;
import com.jt.liaop.personal.login.LoginManager;

import java.util.List;

public class CharmListAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<HomePageInfo.HotListBean> hotList;
    public CharmListAdapter(Context context,List<HomePageInfo.HotListBean> hotList) {
        this.hotList = hotList;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder( viewGroup, type);
    }

    public class CharmViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView logo;
        public TextView nickname;
        public TextView charmValue;
        public CharmViewHolder(View itemView) {
            super(itemView);
            logo = (SimpleDraweeView) itemView.findViewById(R.id.logo);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            charmValue= (TextView) itemView.findViewById(R.id.nick_charm_value);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder u, int i) {
        bindHolder( (CharmViewHolder) u,i);
    }

    public CharmViewHolder createHolder(ViewGroup parent, int type) {

        return new CharmViewHolder(View.inflate(context,R.layout.item_home_list1,null));
    }

    public void bindHolder(CharmViewHolder holder, final int position) {

        // Each bind reads the user at position from hotList; the click listener keeps only
        // position and looks the user up again when tapped, so it uses whatever the list holds at
        // that moment.
        holder.logo.setImageURI(Uri.parse(hotList.get(position).getUser().getLogo_big()));
        holder.nickname.setText(hotList.get(position).getUser().getNickname());
        // The label is followed by formatCharm's output; for example 12345 is shown as 1.2万.
        holder.charmValue.setText("魅力值: "+formatCharm((long)hotList.get(position).getUser().getCharm_value()));

            holder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginManager.getInstance().hasUserPhone()) {
                        ActivityNavigator.openLogin(context);
                    } else {
                        ActivityNavigator.openUserHomeWithType(context,hotList.get(position).getUser().get_uid(),0);
                        Log.e("lty","id  onClick: "+hotList.get(position).getUser().get_uid());
                    }
                }
            });

    }
    @Override
    public int getItemCount() {
        // One row per list entry, so an empty list shows nothing.
        return hotList.size();
    }


    // Values above 9999 are shown in units of ten thousand with one decimal
    private String formatCharm(long charm){
        String formatCharm = charm+"";

        if(charm>9999L){
            // Long division, then float division, truncates rather than rounds: 12345 / 1000 = 12,
            // 12 / 10F = 1.2, giving 1.2万; 19999 gives 1.9万 and 100000 gives 10.0万. Values up to
            // 9999 keep the plain digits set above.
            formatCharm = charm /1000L/10F +"万";
        }

        return formatCharm;
    }


}
