/*
 * Looks up CallSteupPriceActivity's views in a root view, assigns them to its fields, and routes
 * clicks on three of them to the activity's onClick. The constructor does all the wiring, and
 * unbind reverses it by nulling each field and removing each listener. The stored target is
 * cleared last, so a second unbind call throws.
 */
package com.jt.liaop.find.audio.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jt.liaop.R;

public class CallSteupPriceActivity_ViewBinding<T extends CallSteupPriceActivity> implements Unbinder {
  /**
   * Non-null until unbind runs. Null marks the bindings as cleared.
   */
  protected T target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View ivHintView;

  private View audioItemView;

  private View llBackView;

  @UiThread
  public CallSteupPriceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with the given description if the id is not in the layout, so a renamed view is caught
    // when this binding is built.
    view = Utils.findRequiredView(source, R.id.iv_hint, "field 'ivHint' and method 'onClick'");
    target.ivHint = Utils.castView(view, R.id.iv_hint, "field 'ivHint'", ImageView.class);
    ivHintView = view;
    // The debouncing listener drops repeat clicks that arrive before it is re-enabled, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.audioPrice = Utils.findRequiredViewAsType(source, R.id.audio_price, "field 'audioPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.audio_item, "field 'audioItem' and method 'onClick'");
    target.audioItem = Utils.castView(view, R.id.audio_item, "field 'audioItem'", RelativeLayout.class);
    audioItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.videoPrice = Utils.findRequiredViewAsType(source, R.id.video_price, "field 'videoPrice'", TextView.class);
    // Looked up only. No click listener is attached to this view here.
    target.videoItem = Utils.findRequiredViewAsType(source, R.id.video_item, "field 'videoItem'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onClick'");
    target.ll_back = Utils.castView(view, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second call after the fields have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivHint = null;
    target.audioPrice = null;
    target.audioItem = null;
    target.videoPrice = null;
    target.videoItem = null;
    target.ll_back = null;

    ivHintView.setOnClickListener(null);
    ivHintView = null;
    audioItemView.setOnClickListener(null);
    audioItemView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;

    // Cleared after the views are released, so this object no longer holds the activity.
    this.target = null;
  }
}
