/*
 * Sets up process-wide state when the app starts. It records the context, package name, version
 * code and the two manifest channels in static fields, points the IM client at the backend host,
 * reconnects IM when a session token is stored, and asks the backend for its system options. Other
 * code reads these statics directly, so they hold their defaults until onCreate has run.
 */
package com.caltebex.sns.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.SysOption;

import io.rong.imlib.RongIMClient;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.Utils;

public class SnsApplication extends Application {
    private static final String TAG = "SNS---Application";

    public static String packageName = "";
    public static int versionCode;
    public static String channel = "";
    public static String subChannel = "";
    /**
     * The backend's system options; empty until they arrive.
     */
    public static SysOption sysOption = new SysOption();

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before SnsRepository.getInstance below, because its first call reads this
        // context for the base URL and the session preferences.
        context = this;
        Utils.init(this);
        packageName = getPackageName();
        try {
            versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            channel = info.metaData.getString("CHANNEL", "");
            subChannel = info.metaData.getString("SUB_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            KLog.e(TAG, e);
        }
        RongIMClient.setServerInfo(getString(R.string.api_base_url), null);
        String token = SnsRepository.getInstance().getUserToken();
        // The token defaults to an empty string, so IM connects only while a login's token is
        // stored and logout has not cleared it.
        if (!TextUtils.isEmpty(token)) {
            RongIMClient.getInstance().connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    KLog.i(TAG, "IM connected: " + userId);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    KLog.e(TAG, "IM connect failed: " + errorCode.getMessage());
                }
            });
        }
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getSystemService().sysOption(),
                (HttpSuccessCallBack<SysOption>) data -> {
                    // A null result keeps the previous options; the result converter gives null
                    // when the answer's data is null or absent.
                    if (data != null) {
                        sysOption = data;
                    }
                });
    }
}
