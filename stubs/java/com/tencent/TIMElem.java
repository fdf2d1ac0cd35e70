// Stands in for the Tencent IM SDK: one element of a message.
package com.tencent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TIMElem {
    /** The wire form that the server stand-in relays. */
    abstract JSONObject toJson() throws JSONException;

    static TIMElem fromJson(JSONObject o) throws JSONException {
        switch (o.getString("type")) {
            case "text":
                return TIMTextElem.fromJson(o);
            case "sound":
                return TIMSoundElem.fromJson(o);
            case "image":
                return TIMImageElem.fromJson(o);
            default:
                return TIMCustomElem.fromJson(o);
        }
    }
}
