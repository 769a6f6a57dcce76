/*
 * Opens an empty screen with only the test title set.
 */
package com.caltebex.sns.ui;

import android.os.Bundle;

/**
 * 测试页面
 */
public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("测试");
    }
}
