package com.caltebex.sns.utils;

public class MIUIUtils {
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * Whether the phone runs MIUI 9, 10 or 11, by its version property.
     */
    public static boolean isMiuiV9orV10orV11() {
        String version = getSystemProperty(KEY_MIUI_VERSION_NAME);
        return "V9".equals(version) || "V10".equals(version) || "V11".equals(version);
    }

    private static String getSystemProperty(String key) {
        try {
            // android.os.SystemProperties is hidden from apps: reached through reflection.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            return (String) systemProperties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
