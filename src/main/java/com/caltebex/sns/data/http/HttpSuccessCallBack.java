package com.caltebex.sns.data.http;

import me.goldze.mvvmhabit.utils.KLog;

/**
 * A callback that only handles success; errors are logged.
 */
public interface HttpSuccessCallBack<T> extends HttpCallBack<T> {
    @Override
    default void onError(int errCode, String message) {
        KLog.e("SNS---Http", "请求失败：" + errCode + "," + message);
    }
}
