/*
 * Shows a full-screen WebView made in code, loading the URL and using the title passed as intent
 * extras.
 */
package com.caltebex.sns.ui;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 网页页面：加载 EXTRA_URL，标题为 EXTRA_TITLE
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // getStringExtra returns null when the caller leaves out an extra.
        initTitle(getIntent().getStringExtra(EXTRA_TITLE));
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
