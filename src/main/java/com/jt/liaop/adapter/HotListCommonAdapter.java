package com.jt.liaop.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.personal.entity.HomePageInfo;
import com.jt.liaop.personal.login.LoginManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Endless version of the hot list built on CommonAdapter, with the same modulo wrapping as HotListAdapter.
 */
public class HotListCommonAdapter extends CommonAdapter<HomePageInfo.HotListBean>{

    private List<HomePageInfo.HotListBean> hotList;
    public HotListCommonAdapter(Context context, int layoutId, List<HomePageInfo.HotListBean> datas) {
        super(context, layoutId, datas);
        this.hotList = datas;
        // Stores the context in the inherited mContext field, which the click handler uses to navigate.
        mContext = context;
    }

    /**
     * The bound item t is ignored and the row is read from hotList at the wrapped index, because
     * position can run far beyond the list size.
     */
    @Override
    protected void convert(ViewHolder holder, final HomePageInfo.HotListBean t, int position) {

            // The list scrolls endlessly, so positions wrap around the data
            final int index = position % hotList.size();

        final HomePageInfo.HotListBean item = hotList.get(index);
            String logoBig = item.getUser().getLogo_big();
            String nickname = item.getUser().getNickname();

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginManager.getInstance().hasUserPhone()) {
                        ActivityNavigator.openLogin(mContext);
                    } else {
                        ActivityNavigator.openUserHome(mContext, item.getUser().get_uid());
                    }
                }
            });

            holder.setText(R.id.nickname,nickname);

            SimpleDraweeView logo = (SimpleDraweeView) holder.getView(R.id.logo);
            // With a null logo URL the image is not set, so a recycled view keeps the previous
            // user's image.
            if(logoBig!= null){
                logo.setImageURI(Uri.parse(logoBig));
            }



    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE keeps the list endless; an empty hotList would make the modulo divide
        // by zero.
        return Integer.MAX_VALUE;
    }


}
