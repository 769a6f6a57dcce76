/*
 * Connects IdCardAuthenticationOldActivity's three views to its fields by resource id. Each view
 * gets a debouncing click listener that calls the activity's onViewClicked. unbind reverses this
 * by clearing the fields and listeners. The views are kept in fields here so that unbind can
 * detach the listeners after the activity's own references have been nulled.
 */
package com.caltebex.sns.ui.me.Authentication;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * - 身份证认证页面
 */
public class IdCardAuthenticationOldActivity_ViewBinding implements Unbinder {
  private IdCardAuthenticationOldActivity target;

  private View ivIdCardBackView;
  private View ivIdCardPositiveView;
  private View qmuirbCommitView;

  /**
   * Binds against the activity's window decor view, so the layout must already be set.
   */
  public IdCardAuthenticationOldActivity_ViewBinding(IdCardAuthenticationOldActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IdCardAuthenticationOldActivity_ViewBinding(final IdCardAuthenticationOldActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted field and method names if the layout has no view
    // with this id.
    view = Utils.findRequiredView(source, R.id.iv_id_card_back, "field 'ivIdCardBack' and method 'onViewClicked'");
    target.ivIdCardBack = Utils.castView(view, R.id.iv_id_card_back, "field 'ivIdCardBack'", ImageView.class);
    ivIdCardBackView = view;
    // A debouncing listener drops a click that arrives right after another one, so a double tap
    // does not open the camera twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_id_card_positive, "field 'ivIdCardPositive' and method 'onViewClicked'");
    target.ivIdCardPositive = Utils.castView(view, R.id.iv_id_card_positive, "field 'ivIdCardPositive'", ImageView.class);
    ivIdCardPositiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The commit button goes through the same onViewClicked, where its id chooses the submit
    // branch.
    view = Utils.findRequiredView(source, R.id.qmuirb_commit, "field 'qmuirbCommit' and method 'onViewClicked'");
    target.qmuirbCommit = Utils.castView(view, R.id.qmuirb_commit, "field 'qmuirbCommit'", QMUIRoundButton.class);
    qmuirbCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IdCardAuthenticationOldActivity target = this.target;
    // A second unbind fails here instead of dereferencing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIdCardBack = null;
    target.ivIdCardPositive = null;
    target.qmuirbCommit = null;

    // Listeners are detached from the retained views so they no longer call back into the
    // activity.
    ivIdCardBackView.setOnClickListener(null);
    ivIdCardBackView = null;
    ivIdCardPositiveView.setOnClickListener(null);
    ivIdCardPositiveView = null;
    qmuirbCommitView.setOnClickListener(null);
    qmuirbCommitView = null;
  }
}
