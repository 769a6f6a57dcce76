/*
 * Holds a shared log tag string for code outside the app and data classes.
 */
package com.caltebex.sns.common;

public class LogTag {
    public static final String COMMON = "SNS---Common";
}
