/*
 * Shows the login screen from activity_login, binds the eleven annotated fields to its views with
 * ButterKnife, and sets the title; it attaches no listeners.
 */
package com.caltebex.sns.ui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltebex.sns.R;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.one_login_ll)
    TextView oneLoginLl;
    @BindView(R.id.ll_verify_code_login)
    LinearLayout llVerifyCodeLogin;
    @BindView(R.id.account_login)
    TextView account_login;
    @BindView(R.id.tv_account_divider)
    TextView tv_account_divider;
    @BindView(R.id.sms_login)
    TextView smsLogin;
    @BindView(R.id.cbCheckProtocol)
    TextView cbCheckProtocol;
    @BindView(R.id.tvProtocol)
    TextView tvProtocol;
    @BindView(R.id.tvPolicy)
    TextView tvPolicy;
    @BindView(R.id.cb_agree)
    CheckBox cb_agree;
    @BindView(R.id.iv_wx_login)
    ImageView ivWxLogin;
    @BindView(R.id.rl_alert)
    RelativeLayout rlAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView. ButterKnife finds each id in the content view and throws
        // when a required view is missing or of another type.
        ButterKnife.bind(this);
        initTitle("登录");
    }
}
