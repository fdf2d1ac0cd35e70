/*
 * ButterKnife binding for the chat screen: the constructor looks up the send, gift, call and panel
 * views in the given root and stores them in the activity's fields, and unbind clears them.
 */
package com.jt.liaop.message.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jt.liaop.R;

public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ChatActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view is not of the
        // requested type; the quoted field name appears in that error.
        target.sendMsg = Utils.findRequiredViewAsType(source, R.id.send_msg, "field 'sendMsg'", ImageView.class);
        target.sendGft = Utils.findRequiredViewAsType(source, R.id.send_gft, "field 'sendGft'", ImageView.class);
        target.makeCall = Utils.findRequiredViewAsType(source, R.id.make_call, "field 'makeCall'", ImageView.class);
        target.funPanel = Utils.findRequiredViewAsType(source, R.id.fun_panel, "field 'funPanel'", LinearLayout.class);
        target.ll_fun_panel = Utils.findRequiredViewAsType(source, R.id.ll_fun_panel, "field 'll_fun_panel'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is nulled at the end of the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.sendMsg = null;
        target.sendGft = null;
        target.makeCall = null;
        target.funPanel = null;
        target.ll_fun_panel = null;

        this.target = null;
    }
}
