/*
 * Wires a UserHomeActivity4 to the views under a source view. It assigns each of the target's view
 * fields by id and routes clicks from eleven of those views to the target's single onClick method.
 * The constructor does all the lookups and listener setup. unbind undoes it: it nulls the target's
 * fields, detaches every click listener through privately kept references to the clickable views,
 * and then drops the target. A second unbind throws, because the null target marks bindings that
 * are already cleared.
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
import com.jt.liaop.ui.widget.TagContainerLayout;

public class UserHomeActivity4_ViewBinding<T extends UserHomeActivity4> implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings have been cleared.
   */
  protected T target;

  /**
   * Each clickable view is also kept here because unbind nulls the target's fields before it
   * removes the listeners. These private references are then the only way left to reach those
   * views.
   */
  private View tvRecordDurationView;

  private View sendMsgView;

  private View audioView;

  private View videoView;

  private View addFriendsView;

  /**
   * Holds the same view object that is assigned to target.giftRecyclerView (id rv_gift), under an
   * identical name.
   */
  private View giftRecyclerView;

  private View giftMoreView;

  private View imgBack2View;

  private View btnEdit2View;

  private View imgBack1View;

  private View btnEdit1View;

  /**
   * Must run on the main thread, since it looks up views and attaches listeners.
   */
  @UiThread
  public UserHomeActivity4_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id inside source and casts the result. A missing view or
    // a wrong type fails with an exception whose message includes the quoted field description.
    // Layout ids and field names can differ, for example vd_price is bound to video_price.
    target.ad_price = Utils.findRequiredViewAsType(source, R.id.ad_price, "field 'ad_price'", TextView.class);
    target.video_price = Utils.findRequiredViewAsType(source, R.id.vd_price, "field 'video_price'", TextView.class);
    target.userTags = Utils.findRequiredViewAsType(source, R.id.user_tag, "field 'userTags'", TagContainerLayout.class);
    target.nickAge = Utils.findRequiredViewAsType(source, R.id.nick_age, "field 'nickAge'", TextView.class);
    target.nickId = Utils.findRequiredViewAsType(source, R.id.nick_id, "field 'nickId'", TextView.class);
    target.content_view = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'content_view'", LinearLayout.class);
    target.layoutVideoContainer = Utils.findRequiredViewAsType(source, R.id.layout_video_container, "field 'layoutVideoContainer'", RelativeLayout.class);
    target.userLocationContainer = Utils.findRequiredViewAsType(source, R.id.user_location_container, "field 'userLocationContainer'", LinearLayout.class);
    target.userPhotoContainer = Utils.findRequiredViewAsType(source, R.id.user_photo_container, "field 'userPhotoContainer'", LinearLayout.class);
    target.userDataContainer = Utils.findRequiredViewAsType(source, R.id.user_data_container, "field 'userDataContainer'", LinearLayout.class);
    target.userTagContainer = Utils.findRequiredViewAsType(source, R.id.user_tag_container, "field 'userTagContainer'", LinearLayout.class);
    target.userSignatureContainer = Utils.findRequiredViewAsType(source, R.id.user_signature_container, "field 'userSignatureContainer'", LinearLayout.class);
    target.userHead = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'userHead'", SimpleDraweeView.class);
    // Clickable views use two steps, findRequiredView then castView, so the plain View can be kept
    // for unbind and given a listener. The description names both the field and the method, so
    // errors point at whichever binding failed.
    view = Utils.findRequiredView(source, R.id.tv_record_duration, "field 'tvRecordDuration' and method 'onClick'");
    target.tvRecordDuration = Utils.castView(view, R.id.tv_record_duration, "field 'tvRecordDuration'", TextView.class);
    tvRecordDurationView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any debounced view until
    // the main thread has handled the current one. Two rapid taps, even on different bound views,
    // can therefore produce a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound click goes to the same target.onClick, so the target must tell the views
        // apart, for example by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_msg, "field 'sendMsg' and method 'onClick'");
    target.sendMsg = Utils.castView(view, R.id.send_msg, "field 'sendMsg'", ImageView.class);
    sendMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio, "field 'audio' and method 'onClick'");
    target.audio = Utils.castView(view, R.id.audio, "field 'audio'", ImageView.class);
    audioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video, "field 'video' and method 'onClick'");
    target.video = Utils.castView(view, R.id.video, "field 'video'", ImageView.class);
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.data = Utils.findRequiredViewAsType(source, R.id.data, "field 'data'", TextView.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_friends, "field 'addFriends' and method 'onClick'");
    target.addFriends = Utils.castView(view, R.id.add_friends, "field 'addFriends'", ImageView.class);
    addFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.photoRecycle = Utils.findRequiredViewAsType(source, R.id.photo_recycle, "field 'photoRecycle'", RecyclerView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    // The listener is set on the RecyclerView itself, not on its items.
    view = Utils.findRequiredView(source, R.id.rv_gift, "field 'giftRecyclerView' and method 'onClick'");
    target.giftRecyclerView = Utils.castView(view, R.id.rv_gift, "field 'giftRecyclerView'", RecyclerView.class);
    giftRecyclerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gift_more, "field 'giftMore' and method 'onClick'");
    target.giftMore = Utils.castView(view, R.id.gift_more, "field 'giftMore'", TextView.class);
    giftMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llGift = Utils.findRequiredViewAsType(source, R.id.ll_gift, "field 'llGift'", LinearLayout.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ObservableScrollView.class);
    // There are two back and edit pairs (1 and 2), and all four views report to the same onClick
    // as the other buttons.
    view = Utils.findRequiredView(source, R.id.img_back_2, "field 'imgBack2' and method 'onClick'");
    target.imgBack2 = Utils.castView(view, R.id.img_back_2, "field 'imgBack2'", LinearLayout.class);
    imgBack2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_2, "field 'btnEdit2' and method 'onClick'");
    target.btnEdit2 = Utils.castView(view, R.id.btn_edit_2, "field 'btnEdit2'", TextView.class);
    btnEdit2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back_1, "field 'imgBack1' and method 'onClick'");
    target.imgBack1 = Utils.castView(view, R.id.img_back_1, "field 'imgBack1'", LinearLayout.class);
    imgBack1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_1, "field 'btnEdit1' and method 'onClick'");
    target.btnEdit1 = Utils.castView(view, R.id.btn_edit_1, "field 'btnEdit1'", TextView.class);
    btnEdit1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.titleWhileLayout = Utils.findRequiredViewAsType(source, R.id.title_white_layout, "field 'titleWhileLayout'", RelativeLayout.class);
    target.disturbMode = Utils.findRequiredViewAsType(source, R.id.disturb_mode, "field 'disturbMode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local, then null-checked, so a repeated unbind fails fast instead of causing a
    // NullPointerException partway through.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this block the target holds no references to its views, so any code in the target that
    // reads these fields afterwards gets null.
    target.ad_price = null;
    target.video_price = null;
    target.userTags = null;
    target.nickAge = null;
    target.nickId = null;
    target.content_view = null;
    target.layoutVideoContainer = null;
    target.userLocationContainer = null;
    target.userPhotoContainer = null;
    target.userDataContainer = null;
    target.userTagContainer = null;
    target.userSignatureContainer = null;
    target.userHead = null;
    target.tvRecordDuration = null;
    target.sendMsg = null;
    target.audio = null;
    target.video = null;
    target.location = null;
    target.data = null;
    target.signature = null;
    target.addFriends = null;
    target.photoRecycle = null;
    target.nickName = null;
    target.giftRecyclerView = null;
    target.emptyLayout = null;
    target.giftMore = null;
    target.llGift = null;
    target.scroll = null;
    target.imgBack2 = null;
    target.btnEdit2 = null;
    target.imgBack1 = null;
    target.btnEdit1 = null;
    target.titleLayout = null;
    target.titleWhileLayout = null;
    target.disturbMode = null;

    // Removing each listener drops the anonymous class that captures target, so the views no
    // longer keep the target reachable. Each view reference is then cleared as well.
    tvRecordDurationView.setOnClickListener(null);
    tvRecordDurationView = null;
    sendMsgView.setOnClickListener(null);
    sendMsgView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    addFriendsView.setOnClickListener(null);
    addFriendsView = null;
    giftRecyclerView.setOnClickListener(null);
    giftRecyclerView = null;
    giftMoreView.setOnClickListener(null);
    giftMoreView = null;
    imgBack2View.setOnClickListener(null);
    imgBack2View = null;
    btnEdit2View.setOnClickListener(null);
    btnEdit2View = null;
    imgBack1View.setOnClickListener(null);
    imgBack1View = null;
    btnEdit1View.setOnClickListener(null);
    btnEdit1View = null;

    // Cleared last; the null check above relies on it to reject a second unbind.
    this.target = null;
  }
}
