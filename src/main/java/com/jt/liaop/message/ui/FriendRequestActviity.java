/*
 * Lists incoming friend requests together with ones already decided, and lets the user accept or
 * clear them. initViews asks FriendManager for the future-friend list, keeps only decide and
 * pendency-in items in futureItems, then fetches batch user info for their identifiers.
 * onRequestSuccess pairs each returned user with its item by uid into requestEntities, which backs
 * the adapter. Pending rows get an agree button that turns the row into a decided one. Clean-up
 * deletes decided and pending entries on the server in two separate calls and clears the list only
 * after both succeed, using pendencyDeleted and decideDeleted to join the two callbacks.
 */
package com.jt.liaop.message.ui;

import static com.tencent.TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE;
import static com.tencent.TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolio.adapter.BaseListAdapter;
import com.velnolio.adapter.ViewHolder;
import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.DateUtils;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.message.entity.FriendRequestEntity;
import com.jt.liaop.message.util.UidListBuilder;
import com.jt.liaop.message.friend.FriendManager;
import com.jt.liaop.util.RequestSigner;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMPendencyGetType;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendRequestActviity extends BaseActivity implements OnClickListener {
	private final String TAG = FriendRequestActviity.class.getSimpleName();
	/**记录 消息列表*/
	private List<FriendRequestEntity> requestEntities;
	/**
	 * Created only once a user-info reply with users arrives.
	 */
	private FriendRequestAdapter adapter;
	private TextView cleanUpText;
	private View emptyView;
	private ListView requestListView;

	/**记录 好友申请列表*/
	private List<TIMFriendFutureItem> futureItems;
	/**
	 * Request keys matched in onRequestSuccess; their values must stay distinct.
	 */
	private final int REQUEST_FRIEND_CHECK = 1;
	private final int REQUEST_FRIEND_DELETE = 2;
	private final int REQUEST_USER_LIST = 3;
	/**
	 * Together with decideDeleted, these flags join the two asynchronous deletions: whichever
	 * success callback runs second sees the other flag set and calls clearAll.
	 */
	private boolean pendencyDeleted;
	private boolean decideDeleted;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_request);
		// Title views and the list view are bound before initViews, because its callbacks read
		// requestListView and cleanUpText.
		bindTitleViews();
		initViews();
	}

	private void bindTitleViews() {
		cleanUpText = (TextView) findViewById(R.id.right_text);
		cleanUpText.setText(R.string.str_clean_up);
		cleanUpText.setOnClickListener(this);
		findViewById(R.id.img_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.center_text)).setText(R.string.str_friend_request);
		requestListView = (ListView) findViewById(R.id.friend_req_list);
		emptyView = View.inflate(this, R.layout.fc_empty_layout, null);
		requestListView.setEmptyView(emptyView);
	}

	@Override
	protected void initViews() {
		// Both lists start empty here; the load callback below appends to futureItems.
		requestEntities = new ArrayList<FriendRequestEntity>();
		futureItems = new ArrayList<TIMFriendFutureItem>();
		// A raw callback type is used, so onSuccess receives Object and must cast it.
		FriendManager.getInstance().loadFriendRequests(new TIMValueCallBack() {
			@Override
			public void onError(int code, String msg) {
				Log.e(TAG,"onError code"+code+" msg "+msg);
				//错误
				Log.d("zzz", "error"+msg);
				Log.d("zzz", "errorcode"+code);
			}

			@Override
			public void onSuccess(Object obj) {
				//获取friend request列表并显示
				TIMGetFriendFutureListSucc result = (TIMGetFriendFutureListSucc)obj;
				Log.d("zzz", result.toString());
				List<TIMFriendFutureItem> items = result.getItems();

				for (TIMFriendFutureItem item : items) {

					// Only items that are decided or incoming pending are kept; every other
					// future-friend type is dropped.
					if (item.getType() == TIM_FUTURE_FRIEND_DECIDE_TYPE || item.getType() == TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
						futureItems.add(item);
					}
				}

				// futureItems is never null here, because it was created above; an empty list gets
				// an empty adapter so the list view shows its empty state.
				if(futureItems == null || futureItems.size() == 0){
					//无数据
					requestListView.setAdapter(new FriendRequestAdapter(FriendRequestActviity.this, new ArrayList()));
				}else {
					Logger.e(TAG, "request list size before is " + futureItems.size());
					// Asynchronous; the rows appear only when the user-info reply reaches
					// onRequestSuccess.
					loadUserList();
					//已读上报
					Logger.e(TAG, "unread msg count is " + result.getMeta().getDecideUnReadCnt() + result.getMeta().getPendencyUnReadCnt());
					// Passes the add time of the first kept item to FriendManager.
					FriendManager.getInstance().reportFriendActivity(futureItems.get(0).getAddTime());
					//通知
					FriendManager.getInstance().notifyFriendRequestHandled(0);
				}

			}
		});
	}

	/**
	 * Collects the identifiers of the kept items and fetches their profiles in one GET.
	 */
	private void loadUserList() {
		List<String> uids = new ArrayList<String>();
		for (TIMFriendFutureItem item : futureItems) {
			uids.add(item.getIdentifier());
		}
		String uidsResult = UidListBuilder.join(uids);
		// An empty joined string means there is nothing to fetch, so no request is sent.
		if(uidsResult.length()!=0) {

			// Seconds plus the server time offset; for example, 1000500 ms gives 1000 s, and with
			// an offset of -3 the stamp is "997".
			final String requestStamp = String.valueOf( System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
			Map<String, String> map = new HashMap<String, String>();
			map.put("guid", AppUtil.getGuid());
			map.put("uids", uidsResult);
			// Signs guid and uids with GET; the same values are then placed into the URL, so they
			// must match what was signed.
			String sign = RequestSigner.sign("GET", Const2.UrlConfig.BATCH_USER_INFO_URL, map,requestStamp);


			// The template's placeholders are filled in this order: uids, guid, stamp, sign;
			// reordering them breaks the request.
			String url = String.format(Const2.UrlConfig.BATCH_USER_INFO_URL, uidsResult,
					AppUtil.getGuid(),  requestStamp,
					sign);
			requestBuilder().
					url(url).
					method(FProtocol.HttpMethod.GET).
					requestKey(REQUEST_USER_LIST).
					build().
					execute();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_text:
			cleanUpRequests();
			break;
			case R.id.img_back_btn:
				finish();
				break;
		}
	}
	
	@Override
	public void onRequestSuccess(int requestType, String result) {
		super.onRequestSuccess(requestType, result);
		switch (requestType) {
		case REQUEST_FRIEND_CHECK:
			// Only obtains the TIMFriendshipManager singleton.
			prepareFriendshipManager();
			
			break;
		case REQUEST_USER_LIST:
			List<UserEntity> users = JsonDao.parseUserList(result);

			// A null or empty list leaves the list view and clean-up text as they were.
			if(users == null || users.size() == 0){
				//无数据
			}else {

				for(int i = 0; i< users.size(); i++){
					FriendRequestEntity entity  = new FriendRequestEntity();

					entity.userEntity = users.get(i);

					// Users with no matching future item are skipped, so the rows follow the
					// server's user order rather than futureItems.
					TIMFriendFutureItem item = findFutureItem(entity.userEntity.get_uid());
					if(item == null){
						continue;
					}
					entity.type = item.getType();
					entity.time = item.getAddTime();
					requestEntities.add(entity);
				}

				// Each reply builds a fresh adapter, but requestEntities is appended to and never
				// reset here.
				adapter = new FriendRequestAdapter(this, requestEntities);
				requestListView.setAdapter( adapter);

				// Clean-up becomes visible only after at least one reply has been bound.
				cleanUpText.setVisibility(View.VISIBLE);
			}
		// The REQUEST_USER_LIST case has no break and falls through to default, which only breaks.
		default:
			break;
		}
	}

	/**
	 * Linear search that returns the first item whose identifier equals uid, or null when none
	 * does.
	 */
	private TIMFriendFutureItem findFutureItem(String uid) {
		TIMFriendFutureItem item = null;

		for(TIMFriendFutureItem eachItem : futureItems){
			if(eachItem.getIdentifier().equals(uid)){


				item = eachItem;
				break;
			}
		}

		return item;
	}

	//删除所有request
	private void cleanUpRequests() {
		//看状态 分情况 处理
		List<String> decideList = new ArrayList<String>();
		List<String> pendencyList = new ArrayList<String>();
		// Entities are sorted by type into the two server calls; any other type is left out.
		for(FriendRequestEntity entity : requestEntities){
			if(entity.type == TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE){
				pendencyList.add(entity.userEntity.get_uid());
			}else if(entity.type == TIM_FUTURE_FRIEND_DECIDE_TYPE){
				decideList.add(entity.userEntity.get_uid());
			}
		}
		// Flags are reset before each clean-up; a side with nothing to delete counts as done at
		// once. For example, with only pending entries, decideDeleted is set to true here, and the
		// pendency success then calls clearAll.
		pendencyDeleted = false;
		decideDeleted = false;
		// If both lists are empty, neither callback runs and clearAll is never reached.
		if(decideList.size()==0) {
			decideDeleted = true;
		}else {
			// On error the flag stays false, so the local list is not cleared.
			TIMFriendshipManager.getInstance().deleteDecide(decideList, new TIMValueCallBack<List<TIMFriendResult>>() {
				public void onError(int i, String s)
				{
					Logger.e(TAG, "delete decide fail code is " + i + " error is " + s);
				}

				public void onSuccess(List<TIMFriendResult> timFriendResults)
				{
					Logger.e(TAG, "delete decide success ");
					for (TIMFriendResult result : timFriendResults) {
						Logger.e("biwei", result.getIdentifer() + result.getStatus() + " ----");
					}
					decideDeleted = true;
					if(pendencyDeleted){
						clearAll();
					}
				}

			});
		}

		if(pendencyList.size()==0){
			pendencyDeleted = true;
		}else {
			// Deletes incoming pending requests for the listed uids.
			TIMFriendshipManager.getInstance().deletePendency(TIMPendencyGetType.TIM_PENDENCY_GET_COME_IN, pendencyList, new TIMValueCallBack<List<TIMFriendResult>>() {
				public void onError(int i, String s)
				{
					Logger.e(TAG, "delete pendency fail code is " + i + " error is " + s);
				}

				public void onSuccess(List<TIMFriendResult> timFriendResults)
				{
					Logger.e(TAG, "delete pendency success ");
					pendencyDeleted = true;
					if(decideDeleted){
						clearAll();
					}
				}
			});
		}

	}

	/**
	 * Empties both lists and tells the adapter to redraw, so the screen shows its empty state.
	 */
	private void clearAll() {
		futureItems.clear();
		requestEntities.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only fetches the singleton; nothing else is configured.
	 */
	private void prepareFriendshipManager() {

		TIMFriendshipManager.getInstance();
	}

	/**
	 * The layout is set in onCreate, so these base-class hooks are left empty.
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
	protected void bindRootView(View view) {

	}

	/**
	 * Binds one FriendRequestEntity to a row: avatar, name, relative request time, and an action
	 * button that depends on the entity's type.
	 */
	class FriendRequestAdapter extends BaseListAdapter<FriendRequestEntity> {

		public FriendRequestAdapter(Context context, List datas) {
			super(context, datas);
		}

		@Override
		protected int getLayoutId(int position) {
			return R.layout.friend_req_list_item;
		}

		@Override
		protected void fillViewData(View convertView, int position) {

			final FriendRequestEntity entity = (FriendRequestEntity) getItem(position);
			SimpleDraweeView userImage = (SimpleDraweeView) ViewHolder.findView(convertView, R.id.user_head);
			TextView timeText = (TextView) ViewHolder.findView(convertView, R.id.tv_request_time);
			final TextView textView = (TextView) ViewHolder.findView(convertView, R.id.button);
			TextView userName = (TextView) ViewHolder.findView(convertView, R.id.user_name);
			View rootView = ViewHolder.findView(convertView,R.id.root_view);
				userImage.setImageURI(Uri.parse(entity.userEntity.getLogo_big()));
			 userName.setText(entity.userEntity.getNickname());
			// entity.time is in seconds and is converted to milliseconds; for example, 1000
			// becomes 1000000.
			timeText.setText(DateUtils.formatRelativeTime(FriendRequestActviity.this,entity.time * 1000L));//转为毫秒

			// Tapping anywhere on the row opens that user's home page with type 4.
			rootView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					//打开个人中心
					ActivityNavigator.openUserHomeWithType(FriendRequestActviity.this, entity.userEntity.get_uid(),
							4);

				}
			});
			// Only incoming pending requests get an active agree button; decided ones fall into
			// the else branch.
			if(entity.type == TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE){
				//未处理
				//设text为agree
				textView.setText(R.string.agree);
				textView.setBackgroundResource(R.drawable.iwala_red_button_border);
				textView.setTextColor(0xffff4a84);
				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						//agree friend request
						FriendManager.getInstance().agreeFriendRequest(entity.userEntity.get_uid() , new TIMValueCallBack<TIMFriendResult>() {
							@Override
							public void onSuccess(TIMFriendResult timFriendResult) {
								//将type改为已处理
								entity.type = TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE;
								textView.setText(R.string.str_already_added);
								textView.setBackground(null);
								textView.setTextColor(0xff999999);
							}

							@Override
							public void onError(int i, String s) {
								// On error only a log is written, and the button keeps offering
								// agree.
								Logger.e(TAG,"agree Friend error code is " + i + "msg is " + s);

							}
						});



					}
				});
				
			}else {
				// Rows are recycled, so the listener and clickable state from an earlier pending
				// row are cleared here explicitly.
				textView.setText(R.string.str_already_added);
				textView.setBackground(null);
				textView.setTextColor(0xff999999);
				textView.setOnClickListener(null);
				textView.setClickable(false);
			}
			
		}
		
	}
	
}
