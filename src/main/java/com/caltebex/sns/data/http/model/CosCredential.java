package com.caltebex.sns.data.http.model;

/**
 * A temporary COS credential for one upload, with the object name the file is stored under.
 */
public class CosCredential {
    private String sessionToken;
    private String uploadFileName;

    public String getSessionToken() {
        return sessionToken;
    }

    public String getUploadFileName() {
        return uploadFileName;
    }
}
