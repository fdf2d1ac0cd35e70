package com.jt.liaop.push;

import android.content.Context;
import android.view.View;

/**
 * 应用内的悬浮通知，内容是一个自定义的 View，由 PushManager2 显示。
 */
public class PushNotification {
    private View contentView;

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    View getContentView() {
        return contentView;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public PushNotification build() {
            return new PushNotification();
        }
    }
}
