// Stand-in for the ByteDance AppLog analytics SDK (not served by any registry): plain, non-null ids.
package com.bytedance.applog;

public class AppLog {
    public static String getDid() {
        return "";
    }

    public static String getSsid() {
        return "";
    }
}
