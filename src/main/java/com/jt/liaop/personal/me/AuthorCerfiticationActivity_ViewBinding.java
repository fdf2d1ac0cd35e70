/*
 * Connects the activity's annotated view fields and click handler to the inflated views, and
 * undoes that on unbind. The constructor finds each required view by id, casts it to the field's
 * type and stores it on the target. The four clickable views also get a debouncing listener that
 * forwards to onViewClicked, and they are kept in fields so unbind can detach those listeners.
 * unbind clears the target's fields and listeners and may run only once.
 */
package com.jt.liaop.personal.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.R;

public class AuthorCerfiticationActivity_ViewBinding<T extends AuthorCerfiticationActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from these same view instances.
     */
    private View view2131689665;
    private View view2131689954;
    private View view2131689669;
    private View view2131689670;

    @UiThread
    public AuthorCerfiticationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is missing, so each
        // annotated id must exist in the source view.
        view = Utils.findRequiredView(source, R.id.img_back_btn, "field 'imgBackBtn' and method 'onViewClicked'");
        target.imgBackBtn = Utils.castView(view, R.id.img_back_btn, "field 'imgBackBtn'", ImageView.class);
        view2131689665 = view;
        // The debouncing listener ignores rapid repeat clicks, which limits duplicate calls to
        // onViewClicked, such as a double tap on submit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The title and long-press text views are bound without listeners because onViewClicked
        // does not handle them.
        target.centerText = Utils.findRequiredViewAsType(source, R.id.center_text, "field 'centerText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_author_head_pic, "field 'ivAuthorHeadpic' and method 'onViewClicked'");
        target.ivAuthorHeadpic = Utils.castView(view, R.id.iv_author_head_pic, "field 'ivAuthorHeadpic'", SimpleDraweeView.class);
        view2131689954 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvAuthorLongPress = Utils.findRequiredViewAsType(source, R.id.tv_author_long_press, "field 'tvAuthorLongPress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_author_protocol, "field 'tvAuthorProtocol' and method 'onViewClicked'");
        target.tvAuthorProtocol = Utils.castView(view, R.id.tv_author_protocol, "field 'tvAuthorProtocol'", TextView.class);
        view2131689669 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_author_commit, "field 'btAuthorCommit' and method 'onViewClicked'");
        target.btAuthorCommit = Utils.castView(view, R.id.bt_author_commit, "field 'btAuthorCommit'", Button.class);
        view2131689670 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of touching the
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgBackBtn = null;
        target.centerText = null;
        target.ivAuthorHeadpic = null;
        target.tvAuthorLongPress = null;
        target.tvAuthorProtocol = null;
        target.btAuthorCommit = null;

        view2131689665.setOnClickListener(null);
        view2131689665 = null;
        view2131689954.setOnClickListener(null);
        view2131689954 = null;
        view2131689669.setOnClickListener(null);
        view2131689669 = null;
        view2131689670.setOnClickListener(null);
        view2131689670 = null;

        // Clearing target last is what marks the binding as released for the check above.
        this.target = null;
    }
}
