/*
 * Shows a paged list of users for the account given by the "userphone" argument. It uses the
 * followees endpoint when "is_follow" is true and the followers endpoint otherwise.
 * onActivityCreated requests page 1, and reaching the end of the list calls requestUsers(true) for
 * the page after the adapter's current one. Responses return through onRequestSuccess tagged
 * LOAD_FIRST_PAGE or LOAD_NEXT_PAGE. A first page replaces the adapter's contents and a next page
 * appends to them. Paging stays enabled only while a full PAGE_SIZE page comes back. A first page
 * that is empty or fails shows an empty view, inflated lazily from a ViewStub.
 */
package com.jt.liaop.personal.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.velnolio.view.refresh.OnNextPageListener;
import com.velnolio.view.refresh.RefreshRecyclerView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.base.ui.BaseFragment;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.find.picture.adapter.UserListAdapter;
import com.jt.liaop.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserListFragment extends BaseFragment {
    /**
     * Request keys that come back as the tag in onRequestSuccess and onRequestError; the two
     * values only need to differ.
     */
    public static final int LOAD_FIRST_PAGE = 65;
    public static final int LOAD_NEXT_PAGE = 66;
    /**
     * Sent as page_count and also compared against each response's size to decide whether more
     * pages exist.
     */
    private static final int PAGE_SIZE = 20;
    private String userPhone;
    private boolean isFollowList;
    private boolean isInUserActivity;
    private RefreshRecyclerView recyclerView;
    private UserListAdapter adapter;
    private View rootView;
    private List<UserEntity> users;


    private UserEntity user;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The user whose list is loaded; it is sent as uid and is also the first argument
        // formatted into the URL.
        userPhone = bundle.getString("userphone");
        isFollowList = bundle.getBoolean("is_follow");
        isInUserActivity = bundle.getBoolean("is_in_user_activity");
        user = HeydoApplication.instance.getUserInfo().getUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.picture_fragment, null);
            this.recyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.pic_rfrecycleview);

            users = new ArrayList<UserEntity>();
            adapter = new UserListAdapter(getActivity(), users, !isInUserActivity);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Pull-to-refresh is off, so the only loading the list starts itself is paging.
            recyclerView.setRefreshEnable(false);
            recyclerView.setAdapter(adapter);
            // A full page turns paging on; the end of the list then asks for the next page.
            recyclerView.setLoadMoreEnable(true);
            recyclerView.setOnNextPageListener(new OnNextPageListener() {
                @Override
                public void onNextPage() {
                    requestUsers(true);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so recyclerView and the adapter already exist when requests
        // start and responses arrive.
        requestUsers(false);
    }

    private void requestUsers(boolean isLoadNext) {
        String url;
        int page = 1;
        int loadType = LOAD_FIRST_PAGE;
        if (isLoadNext) {
            // The next page is derived from the adapter's own page count. For example, an adapter
            // at page 2 requests page 3 with key LOAD_NEXT_PAGE.
            page = adapter.getPage() + 1;
            loadType = LOAD_NEXT_PAGE;
        }
        int pageSize = PAGE_SIZE;

        if (isFollowList) {
            url = Const2.UrlConfig.FOLLOWEES_URL;
        } else {
            url = Const2.UrlConfig.FOLLOWERS_URL;
        }
        // Seconds since the epoch plus the server time offset. For example, 12,345 ms gives 12 s,
        // and an offset of 3 gives "15".
        String timestamp = String.valueOf(
                System.currentTimeMillis() / 1000 + HeydoApplication.instance
                        .getServerTimeOffset());
        // These values are signed together with the method, the URL template and the timestamp.
        // The same values are then formatted into the URL, so both places must stay in step.
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        params.put("page", String.valueOf(page));
        params.put("page_count", String.valueOf(pageSize));
        params.put("uid", userPhone);
        params.put("need_follow_relation", "1");
        String signature = RequestSigner.sign("GET", url, params, timestamp);

        // The format arguments are uid, page, page_count, the constant 1, guid, timestamp and
        // signature, in that order, so both URL templates must take their placeholders in this
        // order. requestKey tags the response with loadType.
        requestBuilder().url(
                String.format(url, userPhone, page, pageSize, 1,
                        AppUtil.getGuid(), timestamp, signature))
                .requestKey(loadType)
                .method(FProtocol.HttpMethod.GET)
                .build().execute();


    }

    @Override
    public void onRequestSuccess(int tag, String resultContent) {
        super.onRequestSuccess(tag, resultContent);
        // Ends any loading indicator before the response is handled.
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
        switch (tag) {
            case LOAD_FIRST_PAGE:
                ArrayList<UserEntity> userData1 = JsonDao.parseUserList(resultContent);
                // A first page that is null or has no entries turns paging off and shows the empty
                // view instead of the list.
                if (userData1 == null || userData1.size() == 0) {
                    recyclerView.setLoadMoreEnable(false);
                    showEmptyView();
                } else {
                    // Every entry in a followee list is marked as followed ("1") before it is
                    // shown.
                    if (isFollowList) {
                        for (UserEntity userData2 : userData1) {
                            userData2.setIsFollowed("1");
                        }
                    }
                    // Clearing first makes a first-page response replace the list rather than
                    // append to it.
                    adapter.clear();
                    adapter.addData(userData1);
                    // With PAGE_SIZE 20, a page of 12 users turns paging off. Exactly 20 leaves it
                    // on, so the next request may return an empty page.
                    if (userData1.size() < PAGE_SIZE) {
                        recyclerView.setLoadMoreEnable(false);
                    }
                    hideEmptyView();
                }
                break;
            case LOAD_NEXT_PAGE:
                ArrayList<UserEntity> userData = JsonDao.parseUserList(resultContent);
                if (isFollowList && userData != null) {
                    for (UserEntity userData2 : userData) {
                        userData2.setIsFollowed("1");
                    }
                }
                // A null parse leaves the adapter's contents unchanged.
                if (userData != null) {
                    adapter.addData(userData);
                }
                // Exactly 20 or more entries keep paging on. From 0 to 19 entries, or a null
                // parse, turn it off and stop further next-page requests.
                if (userData != null && userData.size() >= PAGE_SIZE) {
                    recyclerView.setLoadMoreEnable(true);
                } else {
                    recyclerView.setLoadMoreEnable(false);
                }
                break;
        }
    }

    private void updateEmptyText() {
        int str = isFollowList ? R.string.follow_empty : R.string.favor_empty;
        emptyText.setText(str);
    }

    @Override
    public void onRequestError(int tag, FProtocol.NetDataProtocol.ResponseStatus status, String errorMsg) {
        super.onRequestError(tag, status, errorMsg);

        // Only a failed first page shows the empty view. A failed next page leaves the list and
        // its paging state as they were.
        switch (tag) {
            case LOAD_FIRST_PAGE:
                showEmptyView();
                break;
        }
    }

    private View emptyView;

    /**
     * A ViewStub can be inflated only once and is replaced in the tree afterwards, so the inflated
     * view is cached in emptyView and later calls just make it visible. getView() must be non-null
     * here.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            ViewStub emptyLayout = (ViewStub) getView().findViewById(R.id.empty_layout);
            emptyLayout.inflate();
            emptyView = getView().findViewById(R.id.empty_view);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the empty view was never inflated.
     */
    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
