/*
 * Wealth ranking screen: it sends one signed rank request when the view is created, then splits
 * the parsed list. The first three entries fill a fixed header podium and the rest fill a ListView
 * through WealthRankAdapter. The two click handlers open the tapped user's home, reading the same
 * two lists the reply filled, so they act only after the data has been shown.
 */
package com.jt.liaop.find.audio.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseFragment;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.audio.entity.RankEntity;
import com.jt.liaop.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WealthRankFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    private static final int REQUEST_RANK = 1;
    private SimpleDraweeView avatarFirst, avatarSecond, avatarThird;
    private TextView nameFirst, nameSecond, nameThird, valueFirst, valueSecond, valueThird;
    private ListView listView;
    private List<RankEntity.WealthListBean> topList = new ArrayList<>();

    private List<RankEntity.WealthListBean> restList = new ArrayList<>();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_rich_layout, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        bindViews();
        requestRankData();
        return rootView;
    }

    /**
     * Sends the rank request with two parameters both set to "3", signed with the current time in
     * seconds plus the server time offset.
     */
    private void requestRankData() {
        String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> param = new HashMap<>();
        param.put("type ", "3");
        param.put("interval ", "3");
        String url = RequestSigner.sign(Const2.UrlConfig.RANKLIST_URL, param, time);
        requestBuilder().url(url).requestKey(REQUEST_RANK).build().execute();
    }

    private void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.comment_listview);
        nameFirst = (TextView) rootView.findViewById(R.id.tv_1_name);
        avatarFirst = (SimpleDraweeView) rootView.findViewById(R.id.iv_1_headimage);
        valueFirst = (TextView) rootView.findViewById(R.id.tv_1_value);
        nameSecond = (TextView) rootView.findViewById(R.id.tv_2_name);
        avatarSecond = (SimpleDraweeView) rootView.findViewById(R.id.iv_2_headimage);
        valueSecond = (TextView) rootView.findViewById(R.id.tv_2_value);
        nameThird = (TextView) rootView.findViewById(R.id.tv_3_name);
        avatarThird = (SimpleDraweeView) rootView.findViewById(R.id.iv_3_headimage);
        valueThird = (TextView) rootView.findViewById(R.id.tv_3_value);
    }

    @Override
    public void onRequestSuccess(int fActionTag, String data) {
        super.onRequestSuccess(fActionTag, data);
        switch (fActionTag) {
            case REQUEST_RANK:
                Log.e("dbg", "土豪榜数据 success: " + data);
                if (data != null) {
                    ArrayList<RankEntity.WealthListBean> wallList = JsonDao.parseWealthList(data);
                    if (wallList != null) {
                        // The first three entries go to the header podium and the remainder go to
                        // the list. Both lists are cleared first, so a repeated success replaces
                        // the previous entries.
                        topList.clear();
                        restList.clear();
                        for (int i = 0; i < wallList.size(); i++) {
                            if (i < 3) {
                                topList.add(wallList.get(i));
                            } else {
                                restList.add(wallList.get(i));
                            }
                        }
                    }
                    // This runs even when parsing returns null, in which case the lists still hold
                    // the previous reply or are empty.
                    showTopThree();
                    WealthRankAdapter adapter = new WealthRankAdapter(getActivity(), restList);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(this);
                }

                break;
        }
    }

    /**
     * Fills only as many podium slots as there are entries. Click listeners are attached only to
     * filled slots, so onClick reads only indexes that exist.
     */
    private void showTopThree() {
        if (topList.size() != 0) {
            UserEntity user0 = topList.get(0).getUser();
            nameFirst.setText(user0.getNickname());
            valueFirst.setText(formatWealth(topList.get(0).getWealth()));
            avatarFirst.setImageURI(Uri.parse(user0.getPoster()));
            avatarFirst.setOnClickListener(this);

            if (topList.size() > 1) {
                UserEntity user1 = topList.get(1).getUser();
                nameSecond.setText(user1.getNickname());
                valueSecond.setText(formatWealth(topList.get(1).getWealth()));
                avatarSecond.setImageURI(Uri.parse(user1.getPoster()));
                avatarSecond.setOnClickListener(this);
            }

            if (topList.size() > 2) {
                UserEntity user2 = topList.get(2).getUser();
                nameThird.setText(user2.getNickname());
                valueThird.setText(formatWealth(topList.get(2).getWealth()));
                avatarThird.setImageURI(Uri.parse(user2.getPoster()));
                avatarThird.setOnClickListener(this);
            }
        }

    }


    @Override
    public void onRequestError(int fActionTag, FProtocol.NetDataProtocol.ResponseStatus status, String data) {
        super.onRequestError(fActionTag, status, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView has no header views, so position indexes restList directly.
        ActivityNavigator.openUserHome(getContext(),restList.get(position).getUser().get_uid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_1_headimage:
                ActivityNavigator.openUserHome(getContext(),topList.get(0).getUser().get_uid());
                break;

            case R.id.iv_2_headimage:
                ActivityNavigator.openUserHome(getContext(),topList.get(1).getUser().get_uid());
                break;

            case R.id.iv_3_headimage:
                ActivityNavigator.openUserHome(getContext(),topList.get(2).getUser().get_uid());
                break;

        }
    }

    /**
     * Row adapter for every entry after the first three; it reuses each row through a tag on the
     * view.
     */
    private class WealthRankAdapter extends BaseAdapter {
        public Context context;


        public List<RankEntity.WealthListBean> items;

        public WealthRankAdapter(Context context, List<RankEntity.WealthListBean> items) {
            this.context = context;

            this.items = items;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            RankViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_rank_item, null);
                holder = new RankViewHolder();

                holder.orderView = (TextView) convertView.findViewById(R.id.tv_order);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.charmView = (TextView) convertView.findViewById(R.id.tv_charm);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
                holder.headView = (SimpleDraweeView) convertView.findViewById(R.id.sdv_headimage);
                convertView.setTag(holder);
            } else {

                holder = (RankViewHolder) convertView.getTag();
            }

            RankEntity.WealthListBean wealthListEntity = items.get(position);
            int changeStatus = wealthListEntity.getChange_status();
            bindArrow(holder, changeStatus);
            holder.charmView.setText(formatWealth(wealthListEntity.getWealth()));
            holder.headView.setImageURI(Uri.parse(wealthListEntity.getUser().getPoster()));
            holder.nameView.setText(wealthListEntity.getUser().getNickname());
            // the first three entries are shown in the header
            holder.orderView.setText(String.valueOf(position + 4));

            return convertView;
        }

        /**
         * Change status 1 and 2 each select their own arrow image; every other value shows a third
         * image.
         */
        private void bindArrow(RankViewHolder holder, int changeStatus) {

            if (changeStatus == 1) {

                holder.arrowView.setImageResource(R.drawable.fx_phb_shang);
            } else if (changeStatus == 2) {
                holder.arrowView.setImageResource(R.drawable.fx_phb_xia);

            } else {

                holder.arrowView.setImageResource(R.drawable.fx_phb_ping);

            }
        }


        public class RankViewHolder {
            public TextView orderView;
            public TextView nameView;
            public TextView charmView;
            public ImageView arrowView;
            public SimpleDraweeView headView;
        }
    }


    /**
     * Same scaling as the home screen's charm value: 9999 prints as "9999", while 25000 becomes
     * 25000 / 1000 = 25, then 25 / 10.0 gives "2.5万".
     */
    private String formatWealth(int charm) {
        String result = charm + "";
        if (charm > 9999) {
            result = charm / 1000 / 10.0f + "万";
        }

        return result;
    }
}
