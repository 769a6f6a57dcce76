/*
 * Shows the teen-mode screen, choosing its title from the "type" intent extra.
 */
package com.caltebex.sns.ui.home;

import android.os.Bundle;

import com.caltebex.sns.ui.BaseActivity;

/**
 * 青少年模式页面
 */
public class QsnActivity extends BaseActivity {
    public static final int TYPE_SET_PSW = 1;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, so only 1 picks the password title.
        type = getIntent().getIntExtra("type", 0);
        initTitle(type == TYPE_SET_PSW ? "设置青少年模式密码" : "青少年模式");
    }
}
