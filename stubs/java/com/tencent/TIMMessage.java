// Stands in for the Tencent IM SDK: a message, its elements and state.
package com.tencent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    private final List<TIMElem> elems = new ArrayList<>();
    private long id = IDS.incrementAndGet();
    private boolean self = true;// built here, so sent by the logged-in user
    private long time = System.currentTimeMillis() / 1000;
    private volatile TIMMessageStatus status = TIMMessageStatus.Sending;
    private TIMMessageOfflinePushSettings pushSettings;
    TIMConversation conversation;

    public void addElement(TIMElem elem) {
        elems.add(elem);
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public int getElementCount() {
        return elems.size();
    }

    public boolean isSelf() {
        return self;
    }

    /** Seconds; the server's time once sent or received. */
    public long timestamp() {
        return time;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public long getMsgUniqueId() {
        return id;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        pushSettings = settings;
    }

    /** The sender's settings; their description travels with the message. */
    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return pushSettings;
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        // Always ReceiveAndNotify in this stub, whatever the group is set to, while the SDK
        // reports the receive option of the message's group.
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    void sending(TIMConversation conversation) {
        this.conversation = conversation;
        status = TIMMessageStatus.Sending;
    }

    void sent(long time) {
        this.time = time;
        status = TIMMessageStatus.SendSucc;
    }

    void failed() {
        status = TIMMessageStatus.SendFail;
    }

    void deleted() {
        status = TIMMessageStatus.HasDeleted;
    }

    JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (TIMElem elem : elems) {
            array.put(elem.toJson());
        }
        JSONObject o = new JSONObject().put("id", id).put("elems", array);
        if (pushSettings != null && pushSettings.getDescr() != null) {
            o.put("descr", pushSettings.getDescr());
        }
        return o;
    }

    static TIMMessage fromJson(JSONObject o, String loginUser) throws JSONException {
        TIMMessage msg = new TIMMessage();
        msg.id = o.getLong("id");
        msg.self = o.getString("from").equals(loginUser);
        msg.time = o.getLong("time");
        msg.status = TIMMessageStatus.SendSucc;
        JSONArray array = o.getJSONArray("elems");
        for (int i = 0; i < array.length(); i++) {
            msg.elems.add(TIMElem.fromJson(array.getJSONObject(i)));
        }
        if (o.has("descr")) {
            msg.pushSettings = new TIMMessageOfflinePushSettings();
            msg.pushSettings.setDescr(o.getString("descr"));
        }
        return msg;
    }
}
