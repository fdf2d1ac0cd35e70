/*
 * Shows a pageable list of pictures, either the public list or, when the personal argument is set,
 * the pictures of one user, and lets the user open, like, unlock and inspect them. Each network
 * call is a signed request tagged with one of the TYPE_ constants, and the tag comes back as the
 * action that picks the branch in onRequestSuccess or onRequestError. Item clicks and responses
 * both read and edit entries of pictures by index, then notify the adapter at that same index so
 * the row is redrawn. The fragment registers with PictureEventBus in onCreate and unregisters in
 * onDestroy, and update() reloads, removes or patches entries when the bus notifies it.
 */
package com.jt.liaop.find.picture.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.velnolio.utils.DensityUtils;
import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.view.refresh.RefreshRecyclerView;
import com.velnolio.view.refresh.OnNextPageListener;
import com.velnolio.view.rfview.adapter.ListCallback;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseFragment;
import com.jt.liaop.core.base.widget.ToastDialog;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.find.picture.PictureEventBus;
import com.jt.liaop.find.picture.adapter.PicListAdapter;
import com.jt.liaop.find.picture.entity.PicListEntity;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ListCallback to receive row clicks in onItemClick and Observer so PictureEventBus can
 * push picture changes through update().
 */
public class PictureFragment extends BaseFragment implements ListCallback, Observer {
	/**
	 * Request keys handed to requestKey(); the same value returns as the action argument of the
	 * response callbacks.
	 */
	private static final int TYPE_REFRESH = 1;
	private static final int TYPE_LOAD_MORE = 2;
	private static final int TYPE_LIKE = 3;
	private static final int TYPE_UNLIKE = 4;
	private static final int TYPE_PURCHASE = 5;
	/**
	 * Created in onCreateView together with the adapter; an index into this list is used directly
	 * as the adapter position.
	 */
	List<PicListEntity> pictures;
	private String tag = "PICTUREFRAGMENT";
	private View rootView;
	RefreshRecyclerView recyclerView;
	private PicListAdapter adapter;
	/**
	 * Set only by the pull-to-refresh listener and cleared when a refresh or load-more response
	 * succeeds or a refresh fails, so a second pull does nothing while one is pending; other load
	 * paths neither check nor set it.
	 */
	private boolean loading;
	private ToastDialog unlockDialog;
	/**
	 * Id of the picture tapped last; the reused unlock dialog buys this id when confirmed.
	 */
	private String pendingPictureId;
	private View emptyView;
	private boolean personal;
	private String userPhone;
	private boolean showLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments personal stays false and userPhone stays null, so the public list is
		// loaded.
		if (bundle != null) {
			personal = bundle.getBoolean("is_personal_pic");
			userPhone = bundle.getString("userphone");
			// A missing or empty userphone falls back to the current user's uid, so a personal
			// list without a user shows the user's own pictures.
			if (TextUtils.isEmpty(userPhone)){
				userPhone = HeydoApplication.instance.getUserInfo().getUser().get_uid();
			}
			showLevel = bundle.getBoolean("is_show_level" , false);
		}
		// Only the public list and the current user's own pictures follow picture changes
		if (!personal || HeydoApplication.instance.getUserInfo().getUser().get_uid().equals(userPhone)) {
			PictureEventBus.getInstance().addObserver(this);
			Logger.e("biwei", "add Oberservable");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// rootView is kept after the first call, so views, list and adapter are built once per
		// fragment instance and later calls return the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.picture_fragment, null);
			recyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.pic_rfrecycleview);
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			pictures = new ArrayList<>();
			adapter = new PicListAdapter(getActivity(), pictures, this , showLevel);
			recyclerView.setAdapter(adapter);
			recyclerView.setRefreshEnable(true);
			recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// A pull while a refresh is pending is ignored; the flag is cleared in the
					// response callbacks.
					if (!loading) {
						loading = true;
						loadPictures(false);
					}
				}
			});
			recyclerView.setOnNextPageListener(new OnNextPageListener() {
				@Override
				public void onNextPage() {
					// Next-page loads skip the loading check.
					loadPictures(true);
				}
			});
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Initial load of page 1.
		loadPictures(false);
	}

	/**
	 * Builds and sends a signed request for one page of 20 pictures: a refresh asks for page 1, a
	 * load more asks for the page after adapter.getPage(), so with getPage() returning 2 it sends
	 * "3".
	 */
	private void loadPictures(boolean loadMore) {
		// Unix seconds shifted by the server time offset, e.g. 1000 local seconds with an offset
		// of 5 gives "1005"; the signer uses it with the params.
		String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
		HashMap<String, String> params = new HashMap<>();
		params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
		params.put(Const2.ParamKeys.PAGE, loadMore ? String.valueOf(adapter.getPage() + 1) : "1");
		params.put(Const2.ParamKeys.PAGE_COUNT, "20");
		String signature;
		// Personal lists add the user id and use the user picture URL; the public list goes to the
		// picture list URL without it.
		if (personal) {
			params.put(Const2.ParamKeys.USER_ID, userPhone);
			signature = RequestSigner.sign(Const2.UrlConfig.USER_PICTURE_URL, params, time);
		} else {
			signature = RequestSigner.sign(Const2.UrlConfig.PICTURE_LIST_URL, params, time);
		}
		// The signed result is used as the request URL, and the key decides which response branch
		// handles the reply.
		requestBuilder().url(signature).requestKey(loadMore ? TYPE_LOAD_MORE : TYPE_REFRESH).build().execute();
	}

	/**
	 * Sends a purchase request for one picture; the reply is handled in the TYPE_PURCHASE branch
	 * of onRequestSuccess.
	 */
	private void unlockPicture(String pictureId) {
		String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
		HashMap<String, String> params = new HashMap<>();
		params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
		params.put(Const2.ParamKeys.PICTURE_ID, pictureId);
		String signature = RequestSigner.sign(Const2.UrlConfig.PICTURE_PURCHASE_URL, params, time);
		requestBuilder().url(signature).requestKey(TYPE_PURCHASE).build().execute();
	}

	@Override
	public void onRequestSuccess(int action, String responseJson) {
		super.onRequestSuccess(action, responseJson);
		switch (action) {
			// A refresh replaces all items; a null or empty result disables load more and shows
			// the empty view instead.
			case TYPE_REFRESH:
				loading = false;
				List<PicListEntity> pictureList = JsonDao.parsePictureList(responseJson);
				adapter.clear();
				if (pictureList != null && pictureList.size() != 0) {
					hideEmptyView();
					adapter.addData(pictureList);
					recyclerView.setLoadMoreEnable(true);
				} else {
					recyclerView.setLoadMoreEnable(false);
					showEmptyView();
				}
				recyclerView.refreshComplete();
				break;
			// Load more appends the new page; an empty or unparsable page turns paging off so no
			// further pages are asked for.
			case TYPE_LOAD_MORE:
				loading = false;
				recyclerView.refreshComplete();
				List<PicListEntity> pictures1 = JsonDao.parsePictureList(responseJson);
				if (pictures1 != null && pictures1.size() != 0) {
					adapter.addData(pictures1);
					recyclerView.setLoadMoreEnable(true);
				} else {
					recyclerView.setLoadMoreEnable(false);
				}
				recyclerView.refreshComplete();
				break;
			// The reply carries picture_id; the first entry with that id is marked liked, its like
			// count raised by one and its row redrawn. Any parse error is logged and the list is
			// left unchanged.
			case TYPE_LIKE:
				try {
					JSONObject js = new JSONObject(responseJson);
					String pictureId = js.getString("picture_id");
					for (PicListEntity p : pictures) {
						if (p.picture.id.equals(pictureId)) {
							p.is_like = true;
							Logger.e("biwei", "index is " + pictures.indexOf(p));
							p.picture.like_count++;
							adapter.notifyItemChanged(pictures.indexOf(p));
							break;
						}
					}
				} catch (Exception e) {
					Logger.e("biwei", e.toString());
					e.printStackTrace();
				}
				break;
			// Mirror of the like branch: clears is_like and lowers the count by one for the first
			// matching entry.
			case TYPE_UNLIKE:
				try {
					JSONObject js = new JSONObject(responseJson);
					String pictureId = js.getString("picture_id");
					for (PicListEntity p : pictures) {
						if (p.picture.id.equals(pictureId)) {
							p.is_like = false;
							p.picture.like_count--;
							adapter.notifyItemChanged(pictures.indexOf(p));
							break;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// On status "success" the entry gets the unlocked picture_url and is_purchase, so a
			// later tap opens the detail directly; if the picture is no longer in the list only
			// the toast is shown.
			case TYPE_PURCHASE:
				try {
					JSONObject js = new JSONObject(responseJson);
					String status = js.getString("status");
					if ("success".equals(status)) {
						String pictureId = js.getString("picture_id");
						String url = js.getString("picture_url");
						int index = indexOfPicture(pictureId);
						if (index == -1) {
							ToastUtil.showShortToast(getActivity(), "解锁成功");
							break;
						}
						PicListEntity picInfo = pictures.get(index);
						picInfo.picture.picture_url = url;
						picInfo.is_purchase = true;
						adapter.notifyItemChanged(index);
						ToastUtil.showShortToast(getActivity(), "解锁成功");
						HashMap<String, String> timeMap = new HashMap<String, String>();
						timeMap.put("gender", HeydoApplication.instance.getUserInfo().getUser().isMan() ? "male" : "female");
						timeMap.put("pic_price", String.valueOf(picInfo.picture.price));
					} else {
						// Only error codes 10001 and 10002 show a toast; any other code shows
						// nothing.
						int errorCode = js.getInt("error_code");
						if (errorCode == 10001) {
							ToastUtil.showShortToast(getActivity(), "您已解锁过该图片");
						} else if (errorCode == 10002) {
							ToastUtil.showShortToast(getActivity(), getString(R.string.tips_lack_of_money));
						}
					}
				} catch (JSONException ex) {
					Logger.e(tag,"purchase picture fail " + ex.toString());
				}
				break;
		}
	}

	/**
	 * Linear search by picture id that returns the first matching index or -1; picId must not be
	 * null because equals is called on it.
	 */
	private int indexOfPicture(String picId) {
		for (int i = 0; i < pictures.size(); i++) {
			if (picId.equals(pictures.get(i).picture.id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A failed refresh clears the list and shows the empty view; a failed load more only stops the
	 * spinner and keeps the shown items. Like, unlike and purchase errors go only to the base
	 * class.
	 */
	@Override
	public void onRequestError(int action, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String msg) {
		super.onRequestError(action, responseStatus, msg);
		switch (action) {
			case TYPE_REFRESH:
				showEmptyView();
				loading = false;
				recyclerView.refreshComplete();
				adapter.clear();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_LOAD_MORE:
				recyclerView.refreshComplete();
				break;
		}
	}

	/**
	 * The dialog is built on first use and then reused, so only the price message is set on each
	 * call.
	 */
	private void showUnlockDialog(int price) {
		if (unlockDialog == null) {
			unlockDialog = new ToastDialog(getActivity());
			unlockDialog.setTitleText(getString(R.string.str_unlock_picture))
					.setAnnotation(null)
					.setPositiveButton(getString(R.string.str_unlock), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Reads pendingPictureId at click time, so it buys the picture tapped
							// most recently.
							unlockPicture(pendingPictureId);
						}
					})
					.setNegativeButton(getString(R.string.str_cancel), null);
		}
		unlockDialog.setMessage(getString(R.string.str_unlock_cost, price))
				.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(View view, int position) {
		Logger.e("biwei", "position is " + position);
		// Negative positions and those above getItemCount() return without action.
		if (position < 0 || position > adapter.getItemCount()) {
			return;
		}
		switch (view.getId()) {
			// Opens the home page of the user who posted the picture, by uid.
			case R.id.user_head:
				ActivityNavigator.openUserHome(getActivity(), ((PicListEntity) adapter.getItem(position)).user.get_uid());
				break;
			case R.id.iv_pic:
				// Stored before the check so a confirmed unlock dialog knows which picture to buy.
				pendingPictureId = pictures.get(position).picture.id;
				// Paid pictures of other users must be unlocked before they can be opened
				if (pictures.get(position).is_purchase || pictures.get(position).picture.price == 0 ||
						pictures.get(position).user.get_uid().equals(HeydoApplication.instance.getUserInfo().getUser().get_uid())) {
					ActivityNavigator.openPictureDetail(getActivity(), pictures.get(position).picture.id,
							pictures.get(position).user, pictures.get(position).picture.picture_url);
					// The view count is raised locally after opening the detail, and the row
					// redrawn to show it.
					pictures.get(position).picture.view_count++;
					adapter.notifyItemChanged(position);
				} else {
					showUnlockDialog(pictures.get(position).picture.price);
				}
				break;
			// Toggles the like: a liked picture sends unlike, otherwise like; taps on locked paid
			// pictures are ignored.
			case R.id.num_like:
				if (pictures.get(position).is_purchase || pictures.get(position).picture.price == 0) {
					requestLike(pictures.get(position).picture.id, !pictures.get(position).is_like);
				}
				break;
			case R.id.num_unlock:
				// The list of users who unlocked the picture opens only for free or purchased
				// pictures.
				if (pictures.get(position).is_purchase || pictures.get(position).picture.price == 0) {
					ActivityNavigator.openUnlock(getActivity(), pictures.get(position).picture.id);
				}
				break;
		}
	}

	/**
	 * isLike picks both the URL and the request key, so the reply lands in the TYPE_LIKE or
	 * TYPE_UNLIKE branch.
	 */
	private void requestLike(String pictureId, boolean isLike) {
		String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
		HashMap<String, String> params = new HashMap<>();
		params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
		params.put(Const2.ParamKeys.PICTURE_ID, pictureId);
		String signature = RequestSigner.sign(isLike ? Const2.UrlConfig.PICTURE_LIKE_URL : Const2.UrlConfig.PICTURE_UNLIKE_URL,
				params, time);
		requestBuilder().url(signature).requestKey(isLike ? TYPE_LIKE : TYPE_UNLIKE).build().execute();
	}

	/**
	 * Inflates the ViewStub on first use and keeps the empty view; getView() must be non-null, so
	 * this runs only after the view exists. Personal lists add 53dp of top padding to it.
	 */
	private void showEmptyView() {
		if (emptyView == null) {
			ViewStub emptyStub = (ViewStub) getView().findViewById(R.id.empty_layout);
			emptyStub.inflate();
			emptyView = getView().findViewById(R.id.empty_view);
			if (personal) {
				emptyView.setPadding(0, DensityUtils.dp2px(getActivity(), 53.0F), 0, 0);
			}
		}
		emptyView.setVisibility(View.VISIBLE);
	}

	private void hideEmptyView() {
		// Does nothing before the empty view was first inflated.
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null argument reloads page 1; a String is a picture id whose entry is removed; any other
	 * value must be a Bundle with pic_id and pic_change_type, where type 0 copies is_pic_like and
	 * pic_like_count into the matching entry. Ids not in the list and other change types change
	 * nothing.
	 */
	@Override
	public void update(Observable observable, Object obj) {
		Logger.e("biwei", "notified");
		if (obj == null) {
			loadPictures(false);
		} else if (obj instanceof String) {
			String picId = (String) obj;
			int posi = indexOfPicture(picId);
			if (posi != -1) {
				pictures.remove(indexOfPicture(picId));
				adapter.notifyItemRemoved(posi);
			}
		} else {
			Bundle msg = (Bundle) obj;
			int posi = indexOfPicture(msg.getString("pic_id"));
			if (posi != -1) {
				switch (msg.getInt("pic_change_type")) {
					case 0:
						pictures.get(posi).is_like = msg.getBoolean("is_pic_like");
						pictures.get(posi).picture.like_count = msg.getInt("pic_like_count");
						adapter.notifyItemChanged(posi);
						break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same check as onCreate to decide whether to unregister from PictureEventBus.
		if (!personal || HeydoApplication.instance.getUserInfo().getUser().get_uid().equals(userPhone)) {
			PictureEventBus.getInstance().deleteObserver(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	/**
	 * Only logs the visibility change; the list is not reloaded when shown again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			Logger.e("biwei", "audioList hide");
		} else {
			Logger.e("biwei", "audioList show");
		}
	}

}
