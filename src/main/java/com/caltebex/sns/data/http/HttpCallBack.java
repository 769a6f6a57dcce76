package com.caltebex.sns.data.http;

/**
 * Answer of a backend call, delivered on the main thread: the unwrapped data, or the backend's
 * error code and message.
 */
public interface HttpCallBack<T> {
    void onSuccess(T data);

    void onError(int errCode, String message);
}
