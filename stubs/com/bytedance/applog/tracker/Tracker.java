// Stand-in for the ByteDance AppLog click tracker (not served by any registry): records nothing.
package com.bytedance.applog.tracker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

public class Tracker {
    public static void onClick(View view) {
    }

    public static void onCheckedChanged(CompoundButton button, boolean isChecked) {
    }

    public static void dispatchTouchEvent(MotionEvent event) {
    }
}
