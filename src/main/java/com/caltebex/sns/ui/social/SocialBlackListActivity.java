/*
 * An Activity whose own work is only setting its title, after the base class's onCreate has run.
 */
package com.caltebex.sns.ui.social;

import android.os.Bundle;

import com.caltebex.sns.ui.BaseActivity;

/**
 * 黑名单页面
 */
public class SocialBlackListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("黑名单");
    }
}
