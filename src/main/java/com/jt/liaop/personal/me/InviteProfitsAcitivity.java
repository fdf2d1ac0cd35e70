/*
 * Shows the invite-income screen: a total income passed in as an int intent extra, plus a list of
 * invited friends fetched from the server. initViews sends a signed request tagged with
 * REQUEST_CODE, and onRequestSuccess parses the JSON reply into InviteInfo. Only when its status
 * is "success" does it install InviteFriendAdapter and show how many friends came back. The
 * adapter draws each friend's position, name, avatar and three amounts, and tapping a row opens
 * that friend's home page.
 */
package com.jt.liaop.personal.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolio.adapter.BaseListAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.personal.entity.InviteInfo;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;
import java.util.List;

public class InviteProfitsAcitivity extends BaseActivity {
    /**
     * Request key passed to the request builder, so that this request can be matched to its reply.
     */
    private static final int REQUEST_CODE = 2184;
    private TextView friendCountView;
    private TextView totalIncomeView;
    private ListView friendListView;

    @Override
    protected int getLayoutId() {
        return R.layout.invite_income;
    }

    @Override
    protected String getTitleText() {
        return "邀请好友收益";
    }

    @Override
    protected void bindRootView(View rootView) {
        // Income is read in hundredths and falls back to 0 when the extra is absent.
        int intent = getIntent().getIntExtra("friend_revenue", 0);
        friendCountView = (TextView) findViewById(R.id.tv1);
        totalIncomeView = (TextView) findViewById(R.id.total_income);
        friendListView = (ListView) findViewById(R.id.invite_friend);
        ImageView invite_icon = (ImageView) findViewById(R.id.invite_fd);
        invite_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inviteIntent = new Intent(InviteProfitsAcitivity.this, InviteActivity.class);
                startActivity(inviteIntent);
            }
        });
        View emptyView = findViewById(R.id.empty_layout);
        // Stays visible until an adapter with rows is set, so a failed or empty reply leaves the
        // empty layout showing.
        friendListView.setEmptyView(emptyView);
        // Divides by 100 for display: an extra of 1234 is passed to the yuan format as 12.34f.
        totalIncomeView.setText(getString(R.string.yuan, intent / 100f));
    }

    private void requestInvitedFriends() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("guid", AppUtil.getGuid());
        // Signs the friends URL over the guid parameter and the request stamp before sending.
        String newUrl4 = RequestSigner.sign(Const2.UrlConfig.WITHDRAW_FRIENDS_URL, map, requestStamp);
        requestBuilder().url(newUrl4).requestKey(REQUEST_CODE).build().execute();
    }


    @Override
    protected void initViews() {
        requestInvitedFriends();
    }

    @Override
    public void onRequestSuccess(int id, String response) {
        super.onRequestSuccess(id, response);
        Gson gson = new Gson();
        InviteInfo info = gson.fromJson(response, InviteInfo.class);
        // Any other status leaves the list without an adapter and the count text unchanged.
        if ("success".equals(info.getStatus())) {
            Log.d("zgf", response);
            List<InviteInfo.DataBean> data = info.getData();
            InviteFriendAdapter adapter = new InviteFriendAdapter(getApplicationContext(), data);
            friendListView.setAdapter(adapter);
            // The friend count is simply the number of entries in the reply.
            friendCountView.setText(data.size() + "");
        }
    }

    /**
     * Binds one InviteInfo.DataBean per row and converts its amounts from hundredths for display.
     */
    class InviteFriendAdapter extends BaseListAdapter<InviteInfo.DataBean> {
        private List<InviteInfo.DataBean> friends;

        public InviteFriendAdapter(Context context, List<InviteInfo.DataBean> friends) {
            super(context, friends);
            this.friends = friends;
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.item_invite_friend;
        }

        @Override
        protected void fillViewData(View view, int position) {
            // Rows are looked up by position through the base adapter.
            final InviteInfo.DataBean friend = (InviteInfo.DataBean) getItem(position);

            TextView numView = (TextView) view.findViewById(R.id.num);
            TextView friendNameView = (TextView) view.findViewById(R.id.friend_name);
            TextView profitView = (TextView) view.findViewById(R.id.fd_profit);
            TextView balanceCountView = (TextView) view.findViewById(R.id.balance_count);
            TextView rechargeCountView = (TextView) view.findViewById(R.id.recharge_count);
            SimpleDraweeView portraitView = (SimpleDraweeView) view.findViewById(R.id.protrait);

            // Division by 100d keeps double precision: a charge of 5 is shown as 0.05.
            rechargeCountView.setText(InviteProfitsAcitivity.this.getString(R.string.yuan, (friend.getCharge() / 100d)));
            balanceCountView.setText(InviteProfitsAcitivity.this.getString(R.string.yuan, (friend.getFriend_revenue() / 100d)));

            // Rows are numbered from 1, so position 0 shows "1".
            numView.setText((position + 1) + "");
            friendNameView.setText(friend.getUser().getNickname());
            profitView.setText(InviteProfitsAcitivity.this.getString(R.string.yuan, friend.getFriend_total_revenue() / 100d));
            portraitView.setImageURI(Uri.parse(friend.getUser().getLogo_big()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the friend's home page by the uid of the friend captured for this row.
                    ActivityNavigator.openUserHomeWithType(InviteProfitsAcitivity.this, friend.getUser().get_uid(), 8);
                }
            });
        }
    }
}
