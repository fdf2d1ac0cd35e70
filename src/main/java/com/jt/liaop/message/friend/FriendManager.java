/*
 * Lazily created singleton that wraps TIMFriendshipManager calls for adding, deleting, accepting
 * and rejecting friends, listing friends, reading pending requests and reporting activity. It
 * keeps a cache of friend ids, filled by loadFriendList and adjusted by onFriendsAdded and
 * onFriendsRemoved, which isFriend reads. It broadcasts changes to its own observers as a Bundle
 * keyed by type_message (0 to 3). loadFriendList also fires FriendListNotifier, which
 * ConversationPresenter observes.
 */
package com.jt.liaop.message.friend;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.velnolio.log.Logger;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.message.FriendListNotifier;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMCallBack;
import com.tencent.TIMDelFriendType;
import com.tencent.TIMFriendAddResponse;
import com.tencent.TIMFriendFutureMeta;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMPageDirectionType;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FriendManager extends Observable {
    private static FriendManager instance;
    private String tag = getClass().getSimpleName();

    public interface FriendListCallback {
        void onFriendListLoaded(List<String> friendList);
    }

    /**
     * loadFriendList replaces this with a new list, and add or remove events change it in place.
     * Because the same object is handed to the list callback, later add or remove events show up
     * in the list the caller holds.
     */
    private List<String> friendIds = new ArrayList<>();
    private FriendManager() {
    }

    public static FriendManager getInstance() {
        if (instance == null) {
            instance = new FriendManager();
        }
        return instance;
    }

    /**
     * 添加好友，加用户的userId
     */
    public void addFriend(final Context context, String userId) {
        TIMAddFriendRequest req = new TIMAddFriendRequest();
        //好友的id
        req.setIdentifier(userId);
        final List<TIMAddFriendRequest> list = new ArrayList<>();
        list.add(req);
        TIMFriendshipManager.getInstance().addFriend(list, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleAddResult((List<TIMFriendResult>) o);
            }

            @Override
            public void onError(int i, String s) {
                Logger.e(tag, "add Friend error " + i + " " + s);
            }

            public void handleAddResult(List<TIMFriendResult> list) {
                if (list.get(0).getStatus() == TIMFriendStatus.TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND) {
                    ToastUtil.showShortToast(context, context.getString(R.string.hint_friend_status_already_friend));
                } else if (list.get(0).getStatus() == TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING) {
                    ToastUtil.showShortToast(context, context.getString(R.string.hint_friend_status_pending));
                } else {
                    ToastUtil.showShortToast(context, context.getString(R.string.hint_friend_request_send_success));
                }
            }
        });
    }

    /**
     * 删除好友，加用户的userId
     */
    public void deleteFriend(final Context context, String userId, final TIMValueCallBack<List<TIMFriendResult>> callback) {
        final List<TIMAddFriendRequest> list = new ArrayList<>();
        TIMAddFriendRequest timAddFriendRequest = new TIMAddFriendRequest();
        timAddFriendRequest.setIdentifier(userId);
        list.add(timAddFriendRequest);
        TIMFriendshipManager.getInstance().delFriend(TIMDelFriendType.TIM_FRIEND_DEL_BOTH, list, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                onDeleteResult((List<TIMFriendResult>) o);
            }

            @Override
            public void onError(int i, String s) {
                Logger.e(tag, "delFriend failed: " + i + " desc " + s);
                if (callback != null) {
                    callback.onError(i, s);
                }
            }

            public void onDeleteResult(List<TIMFriendResult> results) {
                if (callback != null) {
                    callback.onSuccess(results);
                }
                for (TIMFriendResult result : results) {
                    Logger.e(tag, "identifier: " + result.getIdentifer() + " status: " + result.getStatus());
                }
            }
        });
    }

    /**
     * 同意好友请求
     */
    public void agreeFriendRequest(String userId, final TIMValueCallBack callback) {
        TIMFriendAddResponse response = new TIMFriendAddResponse();
        response.setIdentifier(userId);
        response.setType(TIMFriendResponseType.AgreeAndAdd);
        TIMFriendshipManager.getInstance().addFriendResponse(response, callback);
    }

    /**
     * 拒绝好友请求
     */
    public void rejectFriendRequest(final Context context, String userId) {
        TIMFriendAddResponse response = new TIMFriendAddResponse();
        response.setIdentifier(userId);
        response.setType(TIMFriendResponseType.Reject);
        TIMFriendshipManager.getInstance().addFriendResponse(response, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                onRejectResult((TIMFriendResult)o);
            }

            @Override
            public void onError(int i, String s) {
                Logger.e(tag, "reject friend req " + i + " " + s);
            }

            public void onRejectResult(TIMFriendResult result) {
                Logger.e(tag, "reject friend req success identifier is " + result.getIdentifer() + "status " + result.getStatus());
            }
        });
    }

    /**
     * 获取好友列表
     */
    public void loadFriendList(final FriendListCallback callback) {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack() {
            @Override
            public void onSuccess(Object object) {
                handleFriendList((List<TIMUserProfile>) object);
            }

            @Override
            public void onError(int code, String desc) {
                Logger.e(tag, "getFriendListError code is " + code + "error is " + desc);
            }

            /**
             * 保存好友列表中的id并通知刷新
             */
            public void handleFriendList(List<TIMUserProfile> o) {
                // A fresh list is created rather than cleared, so a list handed to an earlier
                // callback keeps its old contents.
                friendIds = new ArrayList<>();
                Log.e(tag, "getFriendList sucess size is " + o.size());
                for (TIMUserProfile profile : o) {
                    friendIds.add(profile.getIdentifier());
                }
                callback.onFriendListLoaded(friendIds);
                FriendListNotifier.getInstance().onRefresh();
            }
        });
    }

    /**
     * Returns false until a list load or an add event has filled the cache.
     */
    public boolean isFriend(String userId) {
        return friendIds.contains(userId);
    }

    /**
     * 获取未处理好友请求
     */
    public void loadFriendRequests(final TIMValueCallBack<TIMGetFriendFutureListSucc> callback) {
        TIMFriendFutureMeta meta = new TIMFriendFutureMeta();
        // Asks for at most 30 pending entries, paging downward.
        meta.setReqNum(30);
        meta.setDirectionType(TIMPageDirectionType.TIM_PAGE_DIRECTION_DOWN_TYPE);
        // 要获取的好友请求类型的位组合
        long type = 1L | 8L | 0L;
        TIMFriendshipManager.getInstance().getFutureFriends(0L, type, null, meta, callback);
    }

    public void reportFriendActivity(long time) {
        // Reports the same time to two SDK endpoints and discards both results.
        TIMFriendshipManager.getInstance().pendencyReport(time, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
        TIMFriendshipManager.getInstance().recommendReport(time, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    public void notifyFriendRequestReceived(long timestamp) {
        Bundle extras = new Bundle();
        extras.putInt("type_message", 0);
        extras.putLong("key_friend_req", timestamp);
        // java.util.Observable delivers nothing unless setChanged is called before
        // notifyObservers.
        setChanged();
        notifyObservers(extras);
    }

    public void notifyFriendRequestHandled(long timestamp) {
        Bundle extras = new Bundle();
        extras.putInt("type_message", 1);
        extras.putLong("key_friend_req", timestamp);
        setChanged();
        notifyObservers(extras);
    }

    /**
     * Ids are appended without a duplicate check; isFriend still gives the same answer. Observers
     * receive type 2 with the ids.
     */
    public void onFriendsAdded(ArrayList<String> identifiers) {
        friendIds.addAll(identifiers);
        Bundle extras = new Bundle();
        extras.putInt("type_message", 2);
        extras.putStringArrayList("key_friends_ids", identifiers);
        setChanged();
        notifyObservers(extras);
    }

    public void onFriendsRemoved(ArrayList<String> identifiers, boolean isActive) {
        // removeAll drops every occurrence of each id. Observers receive type 3, with the flag
        // under is_initiative.
        friendIds.removeAll(identifiers);
        Bundle extras = new Bundle();
        extras.putInt("type_message", 3);
        extras.putStringArrayList("key_friends_ids", identifiers);
        extras.putBoolean("is_initiative", isActive);
        setChanged();
        notifyObservers(extras);
    }
}
