/*
 * Keeps looping notices across launches as one SharedPreferences string holding a JSON array.
 * saveNotice, reached through the singleton, appends one entry. with() returns a Store that reads
 * every entry back, so both sides use the same file and key. Colours and bold survive the round
 * trip because the text is stored as HTML. This class only appends and never removes entries.
 */
package com.jt.liaop.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.jt.liaop.message.entity.NoticeEntity;
import com.velnolio.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 要循环播放的公告（loop 为 1）存在 SharedPreferences 里，带公告栏的页面打开时取出来接着播。
 * 文字连同颜色、粗体以 HTML 保存。
 */
public class NoticeManager {
    private static final String TAG = "NoticeManager";
    private static final String PREFS = "notices";
    private static final String KEY_NOTICES = "notices";
    private static NoticeManager instance;

    public static synchronized NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public static Store with(Context context) {
        return new Store(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
    }

    public void saveNotice(Context context, NoticeEntity notice) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // Reads and rewrites the whole array; a missing key starts from an empty array.
            JSONArray notices = new JSONArray(prefs.getString(KEY_NOTICES, "[]"));
            notices.put(new JSONObject().put("text", Html.toHtml(notice.text)).put("loop", notice.loop));
            // apply writes to disk asynchronously, but later reads in this process already see the
            // new value.
            prefs.edit().putString(KEY_NOTICES, notices.toString()).apply();
        } catch (JSONException e) {
            // If the stored array cannot be parsed, the new notice is dropped and only this log
            // line remains.
            Logger.e(TAG, "save notice failed: " + e);
        }
    }

    /** 保存下来的公告 */
    public static class Store {
        private final SharedPreferences prefs;

        Store(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public List<NoticeEntity> getNotices() {
            List<NoticeEntity> list = new ArrayList<>();
            try {
                JSONArray notices = new JSONArray(prefs.getString(KEY_NOTICES, "[]"));
                for (int i = 0; i < notices.length(); i++) {
                    JSONObject notice = notices.getJSONObject(i);
                    // HTML 的段落会在末尾留下换行，去掉
                    Spanned text = Html.fromHtml(notice.getString("text"));
                    int end = text.length();
                    // Trims only trailing newlines. For example, "Hi\n\n" has length 4, end drops
                    // to 2, and the result is "Hi".
                    while (end > 0 && text.charAt(end - 1) == '\n') {
                        end--;
                    }
                    list.add(new NoticeEntity(new SpannableString(text.subSequence(0, end)), notice.getInt("loop")));
                }
            } catch (JSONException e) {
                // On a bad entry, the list keeps the notices parsed before it and skips the rest.
                Logger.e(TAG, "read notices failed: " + e);
            }
            return list;
        }
    }
}
