/*
 * Lists the users who unlocked one picture, whose id comes from the picture_id intent extra, in a
 * pull-to-refresh list that pages 20 users at a time. onCreate builds the list and adapter and
 * starts the first load; loadUsers signs each request and tags it as refresh or load more, and
 * onRequestSuccess uses that tag to replace or append the adapter's users. Paging turns off once a
 * reply brings no users, and a non-empty refresh turns it back on.
 */
package com.jt.liaop.find.picture.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.velnolio.view.refresh.RefreshRecyclerView;
import com.velnolio.view.refresh.OnNextPageListener;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.find.picture.adapter.UserListAdapter;
import com.jt.liaop.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnlockActivity extends BaseActivity {

    /**
     * Request keys returned as the action in onRequestSuccess; request errors get no handling
     * here.
     */
    private static final int REFRESH_REQUEST = 0;
    private static final int LOAD_MORE_REQUEST = 1;

    private UserListAdapter adapter;
    private List<UserEntity> users;
    private RefreshRecyclerView unlockList;
    private String pictureId;

    /**
     * The layout is set in onCreate with setContentView instead of through this hook.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_unlock);
        unlockList = (RefreshRecyclerView) findViewById(R.id.unlock_list);
        pictureId = getIntent().getStringExtra("picture_id");
        users = new ArrayList<>();
        adapter = new UserListAdapter(this, users, false);
        // A refresh load sends page 1 and does not read the adapter's page, so it can start before
        // the list is wired up.
        loadUsers(false);
        unlockList.setLayoutManager(new LinearLayoutManager(this));
        unlockList.setAdapter(adapter);
        // Paging starts enabled and is turned off by the first empty reply.
        unlockList.setLoadMoreEnable(true);
        unlockList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUsers(false);
            }
        });
        unlockList.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                loadUsers(true);
            }
        });
        findViewById(R.id.img_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.center_text)).setText(R.string.str_unlock_person_list);
    }

    /**
     * BaseActivity hooks left empty; the header text and back button are set up in onCreate.
     */
    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void bindRootView(View rootView) {

    }

    @Override
    protected void initViews() {

    }

    /**
     * Same signed paging request as the picture list, with the picture id added: page 1 on
     * refresh, otherwise the page after adapter.getPage(), e.g. 2 when one page is shown.
     */
    private void loadUsers(boolean loadMore) {
        String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.PAGE, loadMore ? String.valueOf(adapter.getPage() + 1) : "1");
        params.put(Const2.ParamKeys.PAGE_COUNT, "20");
        params.put(Const2.ParamKeys.PICTURE_ID, pictureId);
        String signature = RequestSigner.sign(Const2.UrlConfig.PICTURE_UNLOCK_LIST_URL, params, time);
        requestBuilder().url(signature).requestKey(loadMore ? LOAD_MORE_REQUEST : REFRESH_REQUEST).build().execute();
    }

    @Override
    public void onRequestSuccess(int action, String responseJson) {
        super.onRequestSuccess(action, responseJson);
        switch (action) {
            case REFRESH_REQUEST:
                // A refresh replaces all users and enables paging only when the reply holds at
                // least one user.
                unlockList.refreshComplete();
                List<UserEntity> users = JsonDao.parseUserList(responseJson);
                adapter.clear();
                adapter.addData(users);
                unlockList.setLoadMoreEnable(users != null && users.size() > 0);
                break;
            case LOAD_MORE_REQUEST:
                // Appends the next page and disables paging when it is null or empty.
                unlockList.refreshComplete();
                List<UserEntity> users2 = JsonDao.parseUserList(responseJson);
                adapter.addData(users2);
                if (users2 == null || users2.size() == 0) {
                    unlockList.setLoadMoreEnable(false);
                }
                break;
        }
    }
}
