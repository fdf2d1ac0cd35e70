/*
 * Singleton that registers itself once with the IM SDK as a message listener. start registers it
 * and sets running; stop only clears running, so the listener stays registered and later messages
 * are dropped at the top of onNewMessages. Each message in a batch is checked for a system payload
 * first and then handed to the cache and to the notifier. onNewMessages returns false on every
 * path.
 */
package com.jt.liaop.core.im;

import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.message.MessageCache;
import com.jt.liaop.message.MessageType;
import com.jt.liaop.message.NoticeEvent;
import com.jt.liaop.message.friend.FriendManager;
import com.jt.liaop.push.MessageObservable;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.velnolio.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;

/**
 * IM 会话：登录 IM 后 start()，收到的消息交给 MessageCache（聊天页、会话列表）和
 * MessageObservable（通知栏）。"admin" 发来的自定义消息是系统消息：数据里有 subMessageTypeKey
 * 的是公告（1 礼物 2 充值 3 提现 4 活动 5 播主认证），交给 NoticeEvent；有 description 的是
 * 账号通知，交给 MessageType。
 */
public class ImCore implements TIMMessageListener {
    private static final String TAG = "ImCore";
    private static final String SYSTEM_PEER = "admin";
    /**
     * Created lazily under the class lock in getInstance, so concurrent first calls get the same
     * instance.
     */
    private static ImCore instance;

    private String uid;
    /**
     * Guards the registration: start after a stop does not add the listener a second time.
     */
    private boolean listening;
    private boolean running;

    public static synchronized ImCore getInstance() {
        if (instance == null) {
            instance = new ImCore();
        }
        return instance;
    }

    /**
     * 会话的用户；应用 id、帐号类型和 sig 在登录时已交给 TIMManager
     */
    public void init(int sdkAppId, String accountType, String uid, String sig) {
        // Only uid is kept; it is used in the friend-count log line.
        this.uid = uid;
    }

    /** 开始接收消息，并载入好友列表 */
    public void start() {
        if (!listening) {
            TIMManager.getInstance().addMessageListener(this);
            listening = true;
        }
        running = true;
        // The friend list is requested on every start, restarts included.
        FriendManager.getInstance().loadFriendList(new FriendManager.FriendListCallback() {
            @Override
            public void onFriendListLoaded(List<String> friendList) {
                Logger.info(TAG, uid + " has " + friendList.size() + " friends");
            }
        });
    }

    /** 退出登录后不再转发消息 */
    public void stop() {
        running = false;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // While stopped, messages are neither cached nor passed on for notification.
        if (!running) {
            return false;
        }
        for (TIMMessage msg : msgs) {
            // Only the first element is inspected, and the peer must equal "admin" exactly. A
            // system message is still cached and notified below, in addition to the system
            // handling.
            if (SYSTEM_PEER.equals(msg.getConversation().getPeer()) && msg.getElement(0) instanceof TIMCustomElem) {
                // Decodes as UTF-8 explicitly instead of the platform default charset.
                onSystemMessage(new String(((TIMCustomElem) msg.getElement(0)).getData(), Charset.forName("UTF-8")));
            }
            MessageCache.getInstance().addMessage(msg);
            MessageObservable.getInstance().onNewMessage(msg);
        }
        return false;
    }

    private void onSystemMessage(String json) {
        try {
            JSONObject data = new JSONObject(json);
            // When both keys are present, subMessageTypeKey wins and description is ignored.
            if (data.has("subMessageTypeKey")) {
                NoticeEvent.BaseNoticeEntity notice = parseNotice(data.getInt("subMessageTypeKey"), json);
                if (notice != null) {
                    NoticeEvent.getInstance().onNotice(notice);
                }
            } else if (data.has("description")) {
                MessageType.getInstance().onMessageKind(JsonDao.getMessageKind(json));
            }
        } catch (JSONException e) {
            // Malformed JSON or a subMessageTypeKey that is not an int lands here; since the
            // exception is caught inside this method, onNewMessages still caches and notifies the
            // message.
            Logger.e(TAG, "bad system message " + json);
        }
    }

    private NoticeEvent.BaseNoticeEntity parseNotice(int type, String json) {
        // For example, type 3 gives a withdraw notice, while an unknown type such as 6 gives null
        // and nothing is dispatched.
        switch (type) {
            case 1:
                return JsonDao.getGiftNotice(json);
            case 2:
                return JsonDao.getChargeNotice(json);
            case 3:
                return JsonDao.getWithdrawNotice(json);
            case 4:
                return JsonDao.getActivityInfoNotice(json);
            case 5:
                return JsonDao.getVideoAuthInfoNotice(json);
            default:
                return null;
        }
    }
}
