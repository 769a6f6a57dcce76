/*
 * Gson fills the private fields by reflection; a field absent from the answer stays 0 or null, so
 * needUpdate then reads as no update.
 */
package com.caltebex.sns.data.http.model;

public class AppUpdateInfo {
    /**
     * 0 when this version is the newest.
     */
    private int needUpdate;
    private String newVersionName;
    private String updateDesc;
    private String apkUrl;

    public int getNeedUpdate() {
        return needUpdate;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
