// Stands in for the Tencent IM SDK: an element of the app's own data (UTF-8 JSON) and its push text.
package com.tencent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

public class TIMCustomElem extends TIMElem {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private byte[] data = new byte[0];
    private String desc = "";

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The data travels as UTF-8 text. */
    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "custom").put("data", new String(data, UTF8)).put("desc", desc);
    }

    static TIMCustomElem fromJson(JSONObject o) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.data = o.optString("data").getBytes(UTF8);
        elem.desc = o.optString("desc");
        return elem;
    }
}
