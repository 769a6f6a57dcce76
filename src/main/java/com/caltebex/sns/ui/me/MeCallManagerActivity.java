/*
 * A BaseActivity screen that only sets its action-bar title.
 */
package com.caltebex.sns.ui.me;

import android.os.Bundle;

import com.caltebex.sns.ui.BaseActivity;

/**
 * 通话管理页面
 */
public class MeCallManagerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so BaseActivity builds the loading dialog that showLoading and dismissLoading
        // need.
        super.onCreate(savedInstanceState);
        initTitle("通话管理");
    }
}
