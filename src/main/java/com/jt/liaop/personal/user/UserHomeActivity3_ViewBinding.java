/*
 * Connects UserHomeActivity3's annotated fields to the views under a root view, and routes clicks
 * from five of them to the activity's onClick. The constructor looks up each id as a required view
 * of the declared type and keeps the clickable ones so their listeners can later be removed. It
 * wraps each click in a debouncing listener. unbind reverses this: it nulls every bound field,
 * detaches the five listeners and drops the target, after which a second unbind throws.
 */
package com.jt.liaop.personal.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.R;
import com.jt.liaop.personal.widget.ObservableScrollView;
import com.jt.liaop.personal.widget.tag.TagView;

public class UserHomeActivity3_ViewBinding<T extends UserHomeActivity3> implements Unbinder {
  /**
   * The activity whose fields are filled. unbind treats null here as a sign that the bindings were
   * already cleared.
   */
  protected T target;

  /**
   * Views that carry click listeners, kept only so unbind can detach them.
   */
  private View viewPlayAudio;

  private View viewNickName;

  private View viewSendMsg;

  private View viewAudio;

  private View viewVideo;

  @UiThread
  public UserHomeActivity3_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException if the id is missing or has the wrong type. The
    // quoted description names the field in that message.
    target.protrait = Utils.findRequiredViewAsType(source, R.id.protrait, "field 'protrait'", SimpleDraweeView.class);
    // Clickable views are looked up once as plain views, cast for the field and kept for unbind.
    // The same steps repeat for nick_name, send_msg, audio and video.
    view = Utils.findRequiredView(source, R.id.play_audio, "field 'playAudio' and method 'onClick'");
    target.playAudio = Utils.castView(view, R.id.play_audio, "field 'playAudio'", ImageView.class);
    viewPlayAudio = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled.
    // It then calls doClick, which forwards to the activity's single onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nick_name, "field 'nickName' and method 'onClick'");
    target.nickName = Utils.castView(view, R.id.nick_name, "field 'nickName'", TextView.class);
    viewNickName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.disturbMode = Utils.findRequiredViewAsType(source, R.id.disturb_mode, "field 'disturbMode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_msg, "field 'sendMsg' and method 'onClick'");
    target.sendMsg = Utils.castView(view, R.id.send_msg, "field 'sendMsg'", ImageView.class);
    viewSendMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio, "field 'audio' and method 'onClick'");
    target.audio = Utils.castView(view, R.id.audio, "field 'audio'", ImageView.class);
    viewAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video, "field 'video' and method 'onClick'");
    target.video = Utils.castView(view, R.id.video, "field 'video'", ImageView.class);
    viewVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining views only fill fields and get no listeners.
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ObservableScrollView.class);
    target.imgBack2 = Utils.findRequiredViewAsType(source, R.id.img_back_2, "field 'imgBack2'", ImageView.class);
    target.btnEdit2 = Utils.findRequiredViewAsType(source, R.id.btn_edit_2, "field 'btnEdit2'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.data = Utils.findRequiredViewAsType(source, R.id.data, "field 'data'", TextView.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", TextView.class);
    target.photoRecycle = Utils.findRequiredViewAsType(source, R.id.photo_recycle, "field 'photoRecycle'", RecyclerView.class);
    target.tagView = Utils.findRequiredViewAsType(source, R.id.tag_view, "field 'tagView'", TagView.class);
    target.rvGift = Utils.findRequiredViewAsType(source, R.id.rv_gift, "field 'rvGift'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", TextView.class);
    target.giftMore = Utils.findRequiredViewAsType(source, R.id.gift_more, "field 'giftMore'", ImageView.class);
    target.llGift = Utils.findRequiredViewAsType(source, R.id.ll_gift, "field 'llGift'", LinearLayout.class);
    target.addFriend = Utils.findRequiredViewAsType(source, R.id.add_friend, "field 'addFriend'", ImageView.class);
  }

  /**
   * Subclasses that override this must call it. It can succeed only once per binding.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.protrait = null;
    target.playAudio = null;
    target.nickName = null;
    target.disturbMode = null;
    target.sendMsg = null;
    target.audio = null;
    target.video = null;
    target.scroll = null;
    target.imgBack2 = null;
    target.btnEdit2 = null;
    target.titleLayout = null;
    target.location = null;
    target.data = null;
    target.signature = null;
    target.photoRecycle = null;
    target.tagView = null;
    target.rvGift = null;
    target.emptyLayout = null;
    target.giftMore = null;
    target.llGift = null;
    target.addFriend = null;

    // Listeners are detached so the views no longer reach the activity through the forwarding
    // callbacks.
    viewPlayAudio.setOnClickListener(null);
    viewPlayAudio = null;
    viewNickName.setOnClickListener(null);
    viewNickName = null;
    viewSendMsg.setOnClickListener(null);
    viewSendMsg = null;
    viewAudio.setOnClickListener(null);
    viewAudio = null;
    viewVideo.setOnClickListener(null);
    viewVideo = null;

    // Cleared last, after the fields and listeners, so the check above only trips after a
    // completed earlier unbind.
    this.target = null;
  }
}
