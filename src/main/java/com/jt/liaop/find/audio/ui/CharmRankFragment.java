/*
 * Shows a charm ranking: it requests the list from the server, puts the first three entries in
 * fixed header slots and the rest in a ListView. onCreateView binds the views and then starts the
 * request. The reply arrives in onRequestSuccess, which splits the parsed list into topThree and
 * others, fills the header and sets a new adapter over others. Taps on a header avatar or a list
 * row both open that user's home page, using the same two lists, so the indexes there must match
 * how the lists were split.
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

public class CharmRankFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request key passed with the rank request; onRequestSuccess matches it to tell this reply
     * apart from others arriving through the same callback.
     */
    private static final int RANK_REQUEST_CODE = 0x1;

    private ListView rankList;
    private View rootView;

    private TextView name1Text;
    private SimpleDraweeView avatar1;
    private TextView charm1Text;

    private TextView name2Text;
    private SimpleDraweeView avatar2;
    private TextView charm2Text;

    private TextView name3Text;
    private SimpleDraweeView avatar3;
    private TextView charm3Text;

    /**
     * topThree holds at most three entries and others holds the remainder, in server order; the
     * click handlers index straight into both.
     */
    private List<RankEntity.CharmListBean> topThree = new ArrayList<>();
    private List<RankEntity.CharmListBean> others = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity content view is passed only so the inflater can build layout params; with
        // attach set to false the returned view is not added to it.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_charm_layout, (ViewGroup) getActivity().findViewById(android.R.id.content), false);

        bindViews();
        // The request starts on every view creation, so a recreated view asks again; the reply
        // clears both lists first, so it replaces what was shown.
        requestRank();
        return rootView;
    }

    /**
     * 请求排行榜，请求参数中要加时间戳
     */
    private void requestRank() {

        // 获取时间戳
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());

        // 请求 将要签名的参数放入集合
        HashMap<String, String> sortedParams = new HashMap<>();
        // Both parameters go into the map that is signed, so the signature covers exactly these
        // keys and values.
        sortedParams.put("type ", "3");
        sortedParams.put("interval ", "3");

        // 请求签名 对参数进行签名，并返回签名之后的签名内容
        String signature = RequestSigner.sign(Const2.UrlConfig.RANKLIST_URL, sortedParams, timestamp);

        // The signer's return value is used as the whole request URL, so the timestamp and
        // signature travel inside it.
        requestBuilder().url(signature).requestKey(RANK_REQUEST_CODE).build().execute();
    }

    private void bindViews() {
        rankList = (ListView) rootView.findViewById(R.id.comment_listview);

        name1Text = (TextView) rootView.findViewById(R.id.tv_1_name);
        avatar1 = (SimpleDraweeView) rootView.findViewById(R.id.iv_1_headimage);
        charm1Text = (TextView) rootView.findViewById(R.id.tv_1_value);

        name2Text = (TextView) rootView.findViewById(R.id.tv_2_name);
        avatar2 = (SimpleDraweeView) rootView.findViewById(R.id.iv_2_headimage);
        charm2Text = (TextView) rootView.findViewById(R.id.tv_2_value);

        name3Text = (TextView) rootView.findViewById(R.id.tv_3_name);
        avatar3 = (SimpleDraweeView) rootView.findViewById(R.id.iv_3_headimage);
        charm3Text = (TextView) rootView.findViewById(R.id.tv_3_value);
    }

    @Override
    public void onRequestSuccess(int code, String result) {
        super.onRequestSuccess(code, result);
        switch (code) {
            case RANK_REQUEST_CODE:
                Log.e("lty", "排行榜数据 success: " + result);
                // A null result skips all UI work; a non-null result that fails to parse leaves
                // both lists as they were, yet the header and adapter are still rebuilt from them.
                if (result != null) {
                    ArrayList<RankEntity.CharmListBean> charmListBeen = JsonDao.parseCharmRankList(result);
                    if (charmListBeen != null) {
                        topThree.clear();
                        others.clear();
                        for (int i = 0; i < charmListBeen.size(); i++) {
                            // The first three entries go to the header slots and the rest to the
                            // list, both cleared above.
                            if (i < 3) {
                                topThree.add(charmListBeen.get(i));
                            } else {
                                others.add(charmListBeen.get(i));
                            }
                        }
                    }
                    // A new adapter is created on each reply rather than refreshing the old one,
                    // and the row click listener is attached only once data has arrived.
                    fillTopThree();
                    RankAdapter commentRankAdapter = new RankAdapter(getActivity(), others);
                    rankList.setAdapter(commentRankAdapter);
                    rankList.setOnItemClickListener(this);
                }
                break;
        }
    }

    /**
     * Fills the header slots in order and stops at the list size, so with one entry only slot 1 is
     * set and slots 2 and 3 keep their layout defaults. A click listener is set only on filled
     * avatars, which is why onClick can index topThree by slot without a size check.
     */
    private void fillTopThree() {
        if (topThree.size() == 0) {
            return;
        }
        UserEntity user1 = topThree.get(0).getUser();
        name1Text.setText(user1.getNickname());
        charm1Text.setText(formatCharm(topThree.get(0).getCharm()));
        avatar1.setImageURI(Uri.parse(user1.getPoster()));
        avatar1.setOnClickListener(this);

        if (topThree.size() < 2) {
            return;
        }
        UserEntity user2 = topThree.get(1).getUser();
        name2Text.setText(user2.getNickname());
        charm2Text.setText(formatCharm(topThree.get(1).getCharm()));
        avatar2.setImageURI(Uri.parse(user2.getPoster()));
        avatar2.setOnClickListener(this);

        if (topThree.size() < 3) {
            return;
        }
        UserEntity user3 = topThree.get(2).getUser();
        name3Text.setText(user3.getNickname());
        charm3Text.setText(formatCharm(topThree.get(2).getCharm()));
        avatar3.setImageURI(Uri.parse(user3.getPoster()));
        avatar3.setOnClickListener(this);
    }

    @Override
    public void onRequestError(int code, FProtocol.NetDataProtocol.ResponseStatus what, String message) {
        super.onRequestError(code, what, message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions map one to one onto others, because the adapter is built over that
        // same list.
        ActivityNavigator.openUserHome(getContext(), others.get(position).getUser().get_uid());
    }

    @Override
    public void onClick(View v) {
        // Each avatar id maps to a fixed index: slot 1 is topThree entry 0, and so on up to slot 3
        // as entry 2.
        switch (v.getId()) {
            case R.id.iv_1_headimage:
                ActivityNavigator.openUserHome(getContext(), topThree.get(0).getUser().get_uid());
                break;
            case R.id.iv_2_headimage:
                ActivityNavigator.openUserHome(getContext(), topThree.get(1).getUser().get_uid());
                break;
            case R.id.iv_3_headimage:
                ActivityNavigator.openUserHome(getContext(), topThree.get(2).getUser().get_uid());
                break;
        }
    }

    /**
     * Reads rows straight from the list it was given, which is the fragment's others list, so the
     * rows follow its contents and order.
     */
    private class RankAdapter extends BaseAdapter {
        public Context context;

        public List<RankEntity.CharmListBean> charmList;

        public RankAdapter(Context context, List<RankEntity.CharmListBean> charmList) {
            this.context = context;
            this.charmList = charmList;
        }

        @Override
        public int getCount() {
            return charmList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankViewHolder rankViewHolder;
            // A new row is inflated only when there is none to reuse; its child views are looked
            // up once and kept in a holder set as the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_rank_item, null);
                rankViewHolder = new RankViewHolder();
                rankViewHolder.orderText = (TextView) convertView.findViewById(R.id.tv_order);
                rankViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                rankViewHolder.charmText = (TextView) convertView.findViewById(R.id.tv_charm);
                rankViewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
                rankViewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.sdv_headimage);
                convertView.setTag(rankViewHolder);
            } else {
                rankViewHolder = (RankViewHolder) convertView.getTag();
            }

            RankEntity.CharmListBean charmListBean = charmList.get(position);
            applyRankIcon(rankViewHolder, charmListBean.getChange_status());
            rankViewHolder.charmText.setText(formatCharm(charmListBean.getCharm()));
            rankViewHolder.avatarView.setImageURI(Uri.parse(charmListBean.getUser().getPoster()));
            rankViewHolder.nameText.setText(charmListBean.getUser().getNickname());
            // The list starts after the three header entries, so position 0 shows rank 4 and
            // position 5 shows rank 9.
            rankViewHolder.orderText.setText(String.valueOf(position + 4));

            return convertView;
        }

        /**
         * 设置对应的图标
         *
         * @param changeStatus   1升，2降，其他平
         */
        private void applyRankIcon(RankViewHolder rankViewHolder, int changeStatus) {
            // Any value other than 1 or 2, including 0 or a negative one, gets the level icon.
            if (changeStatus == 1) {
                rankViewHolder.arrowIcon.setImageResource(R.drawable.fx_phb_shang);
            } else if (changeStatus == 2) {
                rankViewHolder.arrowIcon.setImageResource(R.drawable.fx_phb_xia);
            } else {
                rankViewHolder.arrowIcon.setImageResource(R.drawable.fx_phb_ping);
            }
        }

        public class RankViewHolder {
            public TextView orderText;
            public TextView nameText;
            public TextView charmText;
            public ImageView arrowIcon;
            public SimpleDraweeView avatarView;
        }
    }

    /**
     * Values up to 9999 are shown as plain integers. Larger ones are shown in units of ten
     * thousand with one decimal, truncated rather than rounded, by integer-dividing by 1000 and
     * then dividing by 10.0f. For example 12345 becomes 12 and then 1.2万, 10000 gives 1.0万, and
     * 19999 gives 1.9万.
     */
    private String formatCharm(int charm) {
        String formatCharm = charm + "";

        if (charm > 9999) {
            return (charm / 1000) / 10.0f + "万";
        } else {
            return formatCharm;
        }
    }
}
