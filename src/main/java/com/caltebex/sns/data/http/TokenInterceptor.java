/*
 * Adds account, device, analytics and app metadata headers to every outgoing OkHttp request.
 * intercept reads the token and device id from SnsRepository, brand and model from SystemUtil, and
 * the did and ssid from AppLog. It builds an MD5 sign from brand, model, token, device id, a
 * millisecond timestamp and appKey, then forwards a copy of the request with all these headers
 * attached. getUserAgent supplies a user agent string reduced to printable ASCII.
 */
package com.caltebex.sns.data.http;

import android.os.Build;
import android.webkit.WebSettings;

import com.bytedance.applog.AppLog;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.utils.SystemUtil;
import com.caltebex.sns.utils.Utils;

import java.io.IOException;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.StringUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    /**
     * Appended last to the signed string; it goes into the hash but is never sent as a header.
     */
    String appKey = "YOUR_APP_KEY";

    //在intercept方法中修改request，加入我们的token等参数
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // StringUtils decides emptiness; an empty result is replaced by "" so the hash input and
        // the xxx-token header both get an empty string.
        String t = SnsRepository.getInstance().getUserToken();
        if (StringUtils.isEmpty(t)) {
            t = "";
        }

        String m = SnsRepository.getInstance().getDevId();
        // The same millisecond string goes into the hash and the xxx-timestamp header, so each
        // request's sign is tied to its own timestamp.
        String s = System.currentTimeMillis() + "";


        String b = SystemUtil.getDeviceBrand();
        String v = SystemUtil.getSystemModel();
        // Joined with no separators in the order brand, model, token, device id, timestamp,
        // appKey, then lowercased; the first five are also sent below as headers.
        String sign = Utils.md5(b+v+t+m+s + appKey).toLowerCase();

        String did = AppLog.getDid();
        String ssid = AppLog.getSsid();
        String xIpV6 = SnsRepository.getInstance().getIpV6();
        KLog.i("SNS---Token", "ipV6=" + xIpV6);
        //设置请求头
        return chain.proceed(request.newBuilder()
                .url(request.url())
                .addHeader("byte-did", did)
                .addHeader("byte-ssid", ssid)
                .addHeader("xxx-brand",b)
                .addHeader("xxx-model", v)
                .addHeader("xxx-token", t)
                .addHeader("xxx-devId", m)
                .addHeader("xxx-timestamp", s)
                .addHeader("xxx-sign", sign)
                .addHeader("xxx-package", SnsApplication.packageName)
                .addHeader("xxx-apptag", "SNS_ZLY")
                .addHeader("xxx-version-code", String.valueOf(SnsApplication.versionCode))
                .addHeader("xxx-build-time", "20230830_104329")
                .addHeader("xxx-channel", SnsApplication.channel)
                .addHeader("xxx-appstore", "")
                .addHeader("user-agent", getUserAgent())
                .addHeader("xxx-ipV6", xIpV6)
                .addHeader("xxx-sub-channel", SnsApplication.subChannel).build());
    }


    private static String getUserAgent() {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(SnsApplication.getContext());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer userAgentBuffer = new StringBuffer();
        int length = userAgent.length();
        for (int i = 0; i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 31 && c < 127) {
                userAgentBuffer.append(c);
            } else {
                userAgentBuffer.append(String.format("\\u%04x", (int) c));
            }
        }

        return userAgentBuffer.toString();
    }
}
