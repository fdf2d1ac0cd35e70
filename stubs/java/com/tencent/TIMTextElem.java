// Stands in for the Tencent IM SDK: a text element (emoji travel as "[tag]" text).
package com.tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "text").put("text", text);
    }

    static TIMTextElem fromJson(JSONObject o) {
        TIMTextElem elem = new TIMTextElem();
        elem.text = o.optString("text");
        return elem;
    }
}
