/*
 * Holds global, mutable static flags for which effect kinds may load external files, all false by
 * default, plus a video record duration.
 */
package com.caltebex.sns.ui.me.faceunit.ui;

/**
 * Switches read from switch_config.json when the face screen starts.
 */
public class SwitchConfig {
    public static boolean ENABLE_LOAD_EXTERNAL_FILE_TO_EFFECT = false;
    public static boolean ENABLE_LOAD_EXTERNAL_FILE_TO_MAKEUP = false;
    public static boolean ENABLE_LOAD_EXTERNAL_FILE_TO_HAIR = false;
    public static boolean ENABLE_LOAD_EXTERNAL_FILE_TO_BODY = false;
    public static boolean ENABLE_LOAD_EXTERNAL_FILE_TO_LIGHT_MAKEUP = false;
    public static int VIDEO_RECORD_DURATION = 10000;
}
