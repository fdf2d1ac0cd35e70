/*
 * Judges a response as successful only when its body parses as a JSON object whose status string
 * equals success. Parse errors and a missing status key are logged with the raw body and count as
 * failure. One lazily created shared instance is handed out by getInstance.
 */
package com.jt.liaop.core.base.request;

import com.velnolio.requestdata.ResponseJudge;
import com.velnolio.log.Logger;

import org.json.JSONObject;

/**
 * 根据返回数据（json）的status判断请求是否成功.
 */
public class JsonStatusJudge implements ResponseJudge {
    private static final String TAG = JsonStatusJudge.class.getSimpleName();
    private static JsonStatusJudge instance;

    @Override
    public boolean judge(final String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            if ("success".equals(jsonObject.getString("status"))) {
                return true;
            }

        } catch (Exception e) {
            Logger.e(TAG, "judge error data:" + json + "\n" + e.toString());
        }
        // Reached for any status other than success and after any caught exception.
        return false;
    }


    public static JsonStatusJudge getInstance() {
        if (null == instance) {
            synchronized (JsonStatusJudge.class) {
                instance = new JsonStatusJudge();
            }
        }
        return instance;
    }


    private JsonStatusJudge() {
    }
}
