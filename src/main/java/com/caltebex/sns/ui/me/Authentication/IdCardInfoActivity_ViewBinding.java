/*
 * Binds IdCardInfoActivity to its views. The constructor stores the name and number text views in
 * the activity's fields, and wires the commit and get-back views so that a click on either calls
 * onViewClicked with that view. The one-argument form searches the whole window, so the content
 * view must be set first.
 */
package com.caltebex.sns.ui.me.Authentication;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltebex.sns.R;

/**
 *  - 上传身份证信息页面
 */
public class IdCardInfoActivity_ViewBinding implements Unbinder {
  private IdCardInfoActivity target;

  private View qmuirbCommitView;
  private View tvGetbackView;

  public IdCardInfoActivity_ViewBinding(IdCardInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IdCardInfoActivity_ViewBinding(final IdCardInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvCardName = Utils.findRequiredViewAsType(source, R.id.tv_card_name, "field 'tvCardName'", TextView.class);
    target.tvCardNumber = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tvCardNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.qmuirb_commit, "method 'onViewClicked'");
    qmuirbCommitView = view;
    // The debouncing listener drops a click that comes before the main thread has re-enabled
    // clicks after the last one. onViewClicked must tell the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_getback, "method 'onViewClicked'");
    tvGetbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IdCardInfoActivity target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCardName = null;
    target.tvCardNumber = null;

    qmuirbCommitView.setOnClickListener(null);
    qmuirbCommitView = null;
    tvGetbackView.setOnClickListener(null);
    tvGetbackView = null;
  }
}
