// Stand-in for mvvmhabit's KLog (not served by any registry): writes to android.util.Log.
package me.goldze.mvvmhabit.utils;

import android.util.Log;

public class KLog {
    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
    }
}
