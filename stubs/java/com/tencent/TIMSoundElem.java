// Stands in for the Tencent IM SDK: a voice element; its sound (bytes or file) travels with the message.
package com.tencent;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

public class TIMSoundElem extends TIMElem {
    private byte[] data;
    private String path;
    private long duration;
    private String uuid = UUID.randomUUID().toString();

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public void getSound(final TIMValueCallBack<byte[]> cb) {
        TIMManager.getInstance().run(new TIMManager.Call<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                return sound();
            }
        }, cb);
    }

    private byte[] sound() throws IOException {
        if (data == null) {
            data = readFile(path);
        }
        return data;
    }

    /** Read on the background thread that sends the message. */
    @Override
    JSONObject toJson() throws JSONException {
        try {
            return new JSONObject().put("type", "sound").put("data", Base64.encodeToString(sound(), Base64.NO_WRAP))
                    .put("duration", duration).put("uuid", uuid);
        } catch (IOException e) {
            throw new JSONException("sound file: " + e);
        }
    }

    static TIMSoundElem fromJson(JSONObject o) throws JSONException {
        TIMSoundElem elem = new TIMSoundElem();
        elem.data = Base64.decode(o.getString("data"), Base64.NO_WRAP);
        elem.duration = o.optLong("duration");
        elem.uuid = o.optString("uuid", elem.uuid);
        return elem;
    }
}
