package com.caltebex.sns.data.http.model;

/**
 * A Qiniu Kodo upload token and the key the file is stored under.
 */
public class KodoUploadToken {
    private String uploadToken;
    private String key;

    public String getUploadToken() {
        return uploadToken;
    }

    public String getKey() {
        return key;
    }
}
