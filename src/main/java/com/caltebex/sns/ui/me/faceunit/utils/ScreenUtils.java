package com.caltebex.sns.ui.me.faceunit.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * No title and no status bar; call before setContentView.
     */
    public static void fullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
