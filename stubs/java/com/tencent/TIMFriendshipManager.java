// Stands in for the Tencent IM SDK: friends and friend requests, kept by the server stand-in.
package com.tencent;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final TIMManager im = TIMManager.getInstance();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setAllowType(TIMFriendAllowType type, TIMCallBack cb) {
        im.run(() -> im.post("im/friend/allow", "type", type.name()), cb);
    }

    public void checkFriends(final TIMFriendCheckParam param, TIMValueCallBack<List<TIMFriendCheckResult>> cb) {
        im.run(() -> {
            JSONArray array = im.post("im/friend/check", "ids", TextUtils.join(",", param.identifiers)).getJSONArray("results");
            List<TIMFriendCheckResult> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new TIMFriendCheckResult(o.getString("identifier"), TIMFriendRelationType.valueOf(o.getString("relation"))));
            }
            return list;
        }, cb);
    }

    /** A user who must confirm gets a friend request (TIM_ADD_FRIEND_STATUS_PENDING). */
    public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> cb) {
        final String ids = ids(requests);
        im.run(() -> results(im.post("im/friend/add", "ids", ids)), cb);
    }

    public void delFriend(TIMDelFriendType type, List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> cb) {
        final String ids = ids(requests);
        // type is not sent, so every delete here acts on both sides, while the SDK can also delete
        // the friend on one side only.
        im.run(() -> results(im.post("im/friend/delete", "ids", ids)), cb);
    }

    public void addFriendResponse(final TIMFriendAddResponse response, TIMValueCallBack<TIMFriendResult> cb) {
        im.run(() -> result(im.post("im/friend/response", "id", response.identifier, "type", response.type.name()).getJSONObject("result")), cb);
    }

    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        im.run(() -> {
            JSONArray array = im.post("im/friend/list").getJSONArray("friends");
            List<TIMUserProfile> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new TIMUserProfile(array.getString(i)));
            }
            return list;
        }, cb);
    }

    /**
     * The newest meta.reqNum incoming requests of the kinds in flags (1: waiting for an answer,
     * 8: agreed). Always from the newest, so seq and the tags are not used.
     */
    public void getFutureFriends(long seq, final long flags, List<String> tags, final TIMFriendFutureMeta meta, TIMValueCallBack<TIMGetFriendFutureListSucc> cb) {
        im.run(() -> {
            JSONObject reply = im.post("im/friend/future", "flags", String.valueOf(flags), "count", String.valueOf(meta.reqNum));
            JSONArray array = reply.getJSONArray("items");
            List<TIMFriendFutureItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                items.add(new TIMFriendFutureItem(o.getString("identifier"), TIMFutureFriendType.valueOf(o.getString("type")), o.getLong("time")));
            }
            TIMFriendFutureMeta got = new TIMFriendFutureMeta();
            got.reqNum = meta.reqNum;
            got.decideUnReadCnt = reply.getLong("decide_unread");
            got.pendencyUnReadCnt = reply.getLong("pendency_unread");
            return new TIMGetFriendFutureListSucc(items, got);
        }, cb);
    }

    /** Requests up to time (seconds) count as read. */
    public void pendencyReport(long time, TIMCallBack cb) {
        im.run(() -> im.post("im/friend/report", "time", String.valueOf(time)), cb);
    }

    /** No friends are recommended here, so there is nothing to mark. */
    public void recommendReport(long time, TIMCallBack cb) {
        im.run(() -> null, cb);
    }

    /** Removes agreed requests from the list. */
    public void deleteDecide(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        final String ids = TextUtils.join(",", identifiers);
        im.run(() -> results(im.post("im/friend/future/delete", "type", "decide", "ids", ids)), cb);
    }

    /** Removes incoming requests that wait for an answer, unanswered. */
    public void deletePendency(TIMPendencyGetType type, List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        final String ids = TextUtils.join(",", identifiers);
        // type is not sent, so only incoming requests are removed here; in the SDK it can also
        // pick the requests the user sent.
        im.run(() -> results(im.post("im/friend/future/delete", "type", "pendency", "ids", ids)), cb);
    }

    private static String ids(List<TIMAddFriendRequest> requests) {
        List<String> ids = new ArrayList<>();
        for (TIMAddFriendRequest r : requests) {
            ids.add(r.identifier);
        }
        return TextUtils.join(",", ids);
    }

    private static List<TIMFriendResult> results(JSONObject reply) throws Exception {
        JSONArray array = reply.getJSONArray("results");
        List<TIMFriendResult> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(result(array.getJSONObject(i)));
        }
        return list;
    }

    private static TIMFriendResult result(JSONObject o) throws Exception {
        return new TIMFriendResult(o.getString("identifier"), TIMFriendStatus.valueOf(o.getString("status")));
    }
}
