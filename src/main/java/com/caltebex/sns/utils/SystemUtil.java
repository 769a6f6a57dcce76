/*
 * Returns the device brand and model straight from android.os.Build.
 */
package com.caltebex.sns.utils;

import android.os.Build;

public class SystemUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
