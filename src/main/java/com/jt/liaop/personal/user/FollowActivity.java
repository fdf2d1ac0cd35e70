/*
 * Shows either the follow list or the favor list of a user by reading "is_follow" and "userphone"
 * from the launching intent and handing them to a UserListFragment placed into root_view. The
 * title picks the follows or favors string and fills it with "me" or "ta" wording, depending on
 * whether userphone matches the signed-in user's uid. The activity also holds a follow listener
 * that sends signed follow and unfollow requests under their own request keys, and an error
 * handler that hides loading and ends any list refresh.
 */
package com.jt.liaop.personal.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.request.JsonStatusJudge;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.search.adapter.SearchUserAdapter;
import com.jt.liaop.util.RequestSigner;
import com.lesports.glivesports.widget.footloadinglistview.FootLoadingListView;

import java.util.HashMap;

public class FollowActivity extends com.jt.liaop.core.base.ui.BaseActivity {

	/**
	 * Request keys 0x41 to 0x44 are kept distinct so replies can be told apart by requestCode; the
	 * follow listener uses REQUEST_FOLLOW and REQUEST_UNFOLLOW.
	 */
	public static final int REQUEST_FOLLOW_LIST = 0x41;
	/** 加载喜欢列表 */
	public static final int REQUEST_FAVOR_LIST = 0x42;
	/** 关注 */
	public static final int REQUEST_FOLLOW = 0x43;
	/** 取消关注 */
	public static final int REQUEST_UNFOLLOW = 0x44;

	private SearchUserAdapter adapter;
	private FootLoadingListView listView;
	private TextView emptyView;
	private boolean isFollow;
	private String userPhone;
	private UserEntity user;
	private String selectedFollowId;
	/**
	 * Tag under which the list fragment is placed in root_view, so it can be found again through
	 * the fragment manager.
	 */
	private final String fragmentTag = "FOLLOWFRAMENT";
	/** 每页条数 */
	private static final int PAGE_SIZE = 20;

	@Override
	protected int getLayoutId() {
		return R.layout.follow_activity;
	}

	@Override
	protected String getTitleText() {
		String title = "";
		// Picks the follows or favors string, then fills it with the "me" wording when userPhone
		// equals the signed-in uid and the "ta" wording otherwise; userPhone must be non-null,
		// because equals is called on it.
		if (isFollow) {
			title = userPhone.equals(HeydoApplication.instance.getUserInfo()
					.getUser().get_uid()) ? getString(R.string.user_follows,
					getString(R.string.user_for_me)) : getString(
					R.string.user_follows, getString(R.string.user_for_ta));
		} else {
			title = userPhone.equals(HeydoApplication.instance.getUserInfo()
					.getUser().get_uid()) ? getString(R.string.user_favors,
					getString(R.string.user_for_me)) : getString(
					R.string.user_favors, getString(R.string.user_for_ta));
		}

		return title;
	}

	@Override
	protected void bindRootView(View rootView) {
		// Without the extras, isFollow is false, which shows the favor list, and userPhone is
		// null.
		if (getIntent() != null) {
			isFollow = getIntent().getBooleanExtra("is_follow", false);
			userPhone = getIntent().getStringExtra("userphone");
		}
		user = HeydoApplication.instance.getUserInfo().getUser();

		UserListFragment followFragment = new UserListFragment();
		Bundle args = new Bundle();
		args.putString("userphone", userPhone);
		// The fragment gets the same user and mode, plus a flag saying it is not hosted inside a
		// user screen.
		args.putBoolean("is_in_user_activity", false);
		args.putBoolean("is_follow", isFollow);
		followFragment.setArguments(args);

		// replace() swaps out whatever fragment already sits in root_view.
		getSupportFragmentManager().beginTransaction().replace(R.id.root_view, followFragment, fragmentTag).commit();

	}

	@Override
	protected void initViews() {

	}

	private void setLoadingState(boolean isLoading) {
	}


	/**
	 * Does nothing with replies and does not pass them to the superclass.
	 */
	@Override
	public void onRequestSuccess(int requestCode, String result) {

	}

	private void showEmptyText() {
		// Chooses the follow-empty or favor-empty text by mode and sets it as the list's empty
		// view.
		int emptyId = isFollow ? R.string.follow_empty : R.string.favor_empty;
		emptyView.setText(emptyId);
		listView.setEmptyView(emptyView);
	}
	


	@Override
	public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus statusCode,
			String errorMsg) {
		super.onRequestError(requestCode, statusCode, errorMsg);
		hideLoading();
		// The null check keeps the error path from throwing when no list view is held.
		if(listView != null ){
			listView.onRefreshComplete();
		}
	}

	private SearchUserAdapter.FollowListener followListener = new SearchUserAdapter.FollowListener() {

		@Override
		public void follow(String followId) {
			// Stores the id being acted on, shows a loading dialog, then sends a signed call
			// carrying follow_id and guid.
			selectedFollowId = followId;
			showLoadingDialog(false);
			int offsetTime = HeydoApplication.instance.getServerTimeOffset();
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000
					+ offsetTime);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("follow_id", followId);
			params.put("guid", AppUtil.getGuid());
			String url = RequestSigner.sign(Const2.UrlConfig.FOLLOW_DO_URL,
					params, timestamp);
			// The shared JsonStatusJudge instance is set as the judge for this reply.
			requestBuilder().url(url)
					.requestKey(REQUEST_FOLLOW).setJudge(JsonStatusJudge.getInstance())
					.build().execute();
		}

		@Override
		public void unfollow(String followId) {
			selectedFollowId = followId;
			showLoadingDialog(false);
			int offsetTime = HeydoApplication.instance.getServerTimeOffset();
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000
					+ offsetTime);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("follow_id", followId);
			params.put("guid", AppUtil.getGuid());
			// Same as follow except for the undo URL and the REQUEST_UNFOLLOW key.
			String url = RequestSigner.sign(
					Const2.UrlConfig.FOLLOW_UNDO_URL, params, timestamp);
			requestBuilder().url(url)
					.requestKey(REQUEST_UNFOLLOW).setJudge(JsonStatusJudge.getInstance())
					.build().execute();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
