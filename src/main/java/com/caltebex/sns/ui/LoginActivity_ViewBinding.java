/*
 * Binds LoginActivity's view fields to views looked up by id, and clears them again on unbind.
 */
package com.caltebex.sns.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltebex.sns.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing or the view is not of
    // the given class. The lookups run in order, so the first failure stops the rest.
    target.oneLoginLl = Utils.findRequiredViewAsType(source, R.id.one_login_ll, "field 'oneLoginLl'", TextView.class);
    target.llVerifyCodeLogin = Utils.findRequiredViewAsType(source, R.id.ll_verify_code_login, "field 'llVerifyCodeLogin'", LinearLayout.class);
    target.account_login = Utils.findRequiredViewAsType(source, R.id.account_login, "field 'account_login'", TextView.class);
    target.tv_account_divider = Utils.findRequiredViewAsType(source, R.id.tv_account_divider, "field 'tv_account_divider'", TextView.class);
    target.smsLogin = Utils.findRequiredViewAsType(source, R.id.sms_login, "field 'smsLogin'", TextView.class);
    // Bound as a TextView; cb_agree below is the field typed as CheckBox.
    target.cbCheckProtocol = Utils.findRequiredViewAsType(source, R.id.cbCheckProtocol, "field 'cbCheckProtocol'", TextView.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tvProtocol, "field 'tvProtocol'", TextView.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tvPolicy, "field 'tvPolicy'", TextView.class);
    target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cb_agree'", CheckBox.class);
    target.ivWxLogin = Utils.findRequiredViewAsType(source, R.id.iv_wx_login, "field 'ivWxLogin'", ImageView.class);
    target.rlAlert = Utils.findRequiredViewAsType(source, R.id.rl_alert, "field 'rlAlert'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops each view reference so the activity no longer holds the views bound above.
    target.oneLoginLl = null;
    target.llVerifyCodeLogin = null;
    target.account_login = null;
    target.tv_account_divider = null;
    target.smsLogin = null;
    target.cbCheckProtocol = null;
    target.tvProtocol = null;
    target.tvPolicy = null;
    target.cb_agree = null;
    target.ivWxLogin = null;
    target.rlAlert = null;
  }
}
