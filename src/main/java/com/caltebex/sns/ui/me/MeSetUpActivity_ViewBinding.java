/*
 * Stores twelve views of MeSetUpActivity's layout in its fields, and unbind sets them all back to
 * null.
 */
package com.caltebex.sns.ui.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltebex.sns.R;

/**
 * Binds MeSetUpActivity fields to views; the rows' clicks come from android:onClick in the layout.
 */
public class MeSetUpActivity_ViewBinding implements Unbinder {
  private MeSetUpActivity target;

  /**
   * Searches the whole window, so MeSetUpActivity must have set its content view before this runs.
   */
  public MeSetUpActivity_ViewBinding(MeSetUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeSetUpActivity_ViewBinding(MeSetUpActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or its view is not the expected class, so a layout
    // change that drops or retypes one of these views fails here.
    target.sSwitch = Utils.findRequiredViewAsType(source, R.id.s_switch, "field 'sSwitch'", Switch.class);
    target.sFontSizeSwitch = Utils.findRequiredViewAsType(source, R.id.s_font_size_switch, "field 'sFontSizeSwitch'", Switch.class);
    target.llGuardian = Utils.findRequiredViewAsType(source, R.id.ll_guardian, "field 'llGuardian'", LinearLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvCharges = Utils.findRequiredViewAsType(source, R.id.tv_charges, "field 'tvCharges'", TextView.class);
    target.llChargesSetting = Utils.findRequiredViewAsType(source, R.id.ll_charges_setting, "field 'llChargesSetting'", LinearLayout.class);
    target.showAddressSwitch = Utils.findRequiredViewAsType(source, R.id.show_address_switch, "field 'showAddressSwitch'", Switch.class);
    target.llMessageHelp = Utils.findRequiredViewAsType(source, R.id.ll_message_help, "field 'llMessageHelp'", LinearLayout.class);
    target.llCancellation = Utils.findRequiredViewAsType(source, R.id.ll_cancellation, "field 'llCancellation'", LinearLayout.class);
    target.llTest = Utils.findRequiredViewAsType(source, R.id.ll_test, "field 'llTest'", LinearLayout.class);
    target.llShowAddress = Utils.findRequiredViewAsType(source, R.id.ll_show_address, "field 'llShowAddress'", LinearLayout.class);
    target.llCheckUpdate = Utils.findRequiredViewAsType(source, R.id.ll_check_update, "field 'llCheckUpdate'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MeSetUpActivity target = this.target;
    // Clearing target first makes any later unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, the activity's view fields are null, so code reading them later must check.
    target.sSwitch = null;
    target.sFontSizeSwitch = null;
    target.llGuardian = null;
    target.tvVersion = null;
    target.tvCharges = null;
    target.llChargesSetting = null;
    target.showAddressSwitch = null;
    target.llMessageHelp = null;
    target.llCancellation = null;
    target.llTest = null;
    target.llShowAddress = null;
    target.llCheckUpdate = null;
  }
}
