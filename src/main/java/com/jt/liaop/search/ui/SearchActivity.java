/*
 * Screen for searching users by keyword. Pressing the keyboard's search action sends a signed GET
 * request, and the response is parsed by JsonDao into a RecyclerView backed by UserListAdapter. An
 * empty view, inflated from a ViewStub, appears when nothing comes back or the search fails.
 * followListener sends signed follow and unfollow requests and records the target in
 * pendingUserId. onRequestSuccess matches each response by request key and updates a
 * SearchUserAdapter's followed set when one is present.
 */
package com.jt.liaop.search.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.request.JsonStatusJudge;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.picture.adapter.UserListAdapter;
import com.jt.liaop.search.adapter.SearchUserAdapter;
import com.jt.liaop.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request keys passed to requestKey, so onRequestSuccess and onRequestError can tell which
     * call a response belongs to.
     */
    public static final int REQUEST_SEARCH = 1;
    public static final int REQUEST_RESERVED = 2;

    public static final int REQUEST_FOLLOW = 3;
    public static final int REQUEST_UNFOLLOW = 4;

    /**
     * Holds the uid of the latest follow or unfollow request; a second tap before the first
     * response overwrites it, so the success handler then updates the newer id.
     */
    private String pendingUserId;

    private ListView resultListView;
    private SearchUserAdapter adapter;
    private List<UserEntity> users;
    private TextView cancelButton;
    private EditText searchEdit;
    private ImageView deleteButton;
    private String keyword;

    private RecyclerView resultRecycler;
    private UserListAdapter recyclerAdapter;
    private View emptyView;

    private SearchUserAdapter.FollowListener followListener = new SearchUserAdapter.FollowListener() {
        @Override
        public void follow(String userId) {
            pendingUserId = userId;
            showLoadingDialog(false);
            // Seconds since the epoch, corrected by the server time offset; for example,
            // 1500000000500 ms with an offset of 30 gives "1500000030".
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("follow_id", pendingUserId);
            params.put("guid", AppUtil.getGuid());
            // The signer returns the complete request URL, which is used as-is.
            String url = RequestSigner.sign(Const2.UrlConfig.FOLLOW_DO_URL, params, timeStamp);
            requestBuilder().url(url).requestKey(REQUEST_FOLLOW).setJudge(JsonStatusJudge.getInstance()).build().execute();
        }

        @Override
        public void unfollow(String userId) {
            pendingUserId = userId;
            showLoadingDialog(false);
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("follow_id", pendingUserId);
            params.put("guid", AppUtil.getGuid());
            String url = RequestSigner.sign(Const2.UrlConfig.FOLLOW_UNDO_URL, params, timeStamp);
            // Unfollow mirrors follow except for the URL and REQUEST_UNFOLLOW, so only the success
            // handler differs.
            requestBuilder().url(url).requestKey(REQUEST_UNFOLLOW).setJudge(JsonStatusJudge.getInstance()).build().execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_search);
        searchEdit = (EditText) this.findViewById(R.id.search_edit);
        deleteButton = (ImageView) this.findViewById(R.id.search_text_delete);
        cancelButton = (TextView) this.findViewById(R.id.search_cancel);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handled = true;
                    InputMethodManager manager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Whitespace-only input is rejected with a toast saying the search text can't
                    // be empty, but an accepted keyword keeps its untrimmed text.
                    if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        keyword = searchEdit.getText().toString();
                        searchUsers(false);
                    } else {
                        Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_LONG).show();
                    }
                }
                return handled;
            }
        });
        resultRecycler = (RecyclerView) findViewById(R.id.search_recyclerView);
        // The same list instance backs the recycler adapter; later results arrive through addData
        // instead of replacing this list.
        users = new ArrayList<UserEntity>();
        recyclerAdapter = new UserListAdapter(this, users, true);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultRecycler.setAdapter(recyclerAdapter);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE hides the delete icon while keeping its space, so the layout doesn't
                // shift as text appears.
                if (editable.length() == 0) {
                    deleteButton.setVisibility(View.INVISIBLE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only reserve == false sends a request; passing true does nothing.
     */
    private void searchUsers(boolean reserve) {
        if (!reserve) {
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("keyword", keyword);
            params.put("guid", AppUtil.getGuid());
            // The signature is computed over the URL template and params, then the URL-encoded
            // keyword, guid, timestamp and sign are put into the template in that order.
            String sign = RequestSigner.sign("GET", Const2.UrlConfig.USER_SEARCH_URL, params, timeStamp);
            // The loading dialog shown here is hidden in both onRequestSuccess and onRequestError.
            showLoadingDialog(false);
            requestBuilder().url(String.format(Const2.UrlConfig.USER_SEARCH_URL, Uri.encode(keyword), AppUtil.getGuid(), timeStamp, sign)).requestKey(REQUEST_SEARCH).method(FProtocol.HttpMethod.GET).build().execute();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_text_delete:
                // Clearing the text fires afterTextChanged, which hides the delete icon.
                searchEdit.setText("");
                break;
            case R.id.search_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, String data) {
        super.onRequestSuccess(requestCode, data);
        hideLoading();
        switch (requestCode) {
            case REQUEST_SEARCH:
                ArrayList<UserEntity> results = JsonDao.parseUsers(data);
                // Old results are cleared before the new ones are checked, so an empty search
                // never leaves earlier users on screen.
                recyclerAdapter.clear();
                recyclerAdapter.notifyDataSetChanged();
                if (results == null || results.size() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                    recyclerAdapter.addData(results);
                }
                break;
            case REQUEST_FOLLOW:
                // The followed set is only updated when a SearchUserAdapter has been assigned;
                // otherwise the response is ignored.
                if (adapter != null) {
                    adapter.followedUserIds.add(pendingUserId);
                    adapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_UNFOLLOW:
                if (adapter != null) {
                    adapter.followedUserIds.remove(pendingUserId);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void showEmptyView() {
        // The ViewStub is inflated only once and the resulting view is cached, because the stub
        // leaves the hierarchy after inflating and a second lookup would find nothing.
        if (emptyView == null) {
            ((ViewStub)
                    findViewById(R.id.empty_layout)).inflate();
            emptyView = findViewById(R.id.empty_view);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Before the first showEmptyView call there is no view to hide, so this does nothing.
     */
    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String data) {
        super.onRequestError(requestCode, responseStatus, data);
        hideLoading();
        // Only a failed search shows the empty view; failed follow or unfollow calls just close
        // the loading dialog.
        switch (requestCode) {
            case REQUEST_SEARCH:
                showEmptyView();
                break;
        }
    }

    /**
     * The layout and views are set up in onCreate through setContentView, so these overrides
     * return 0 or null and do nothing.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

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

}
