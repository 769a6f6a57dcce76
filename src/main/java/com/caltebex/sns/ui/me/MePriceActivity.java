/*
 * A BaseActivity screen whose one step of its own is setting its title.
 */
package com.caltebex.sns.ui.me;

import android.os.Bundle;

import com.caltebex.sns.ui.BaseActivity;

/**
 * 收费设置页面
 */
public class MePriceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base must create tipDialog here before any showLoading or dismissLoading call on
        // this screen.
        super.onCreate(savedInstanceState);
        initTitle("收费设置");
    }
}
