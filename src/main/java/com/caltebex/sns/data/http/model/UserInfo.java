/*
 * Gson fills these fields from the backend answer; numbers absent from it stay 0 and strings stay
 * null.
 */
package com.caltebex.sns.data.http.model;

public class UserInfo {
    private int id;
    /**
     * The IM user id.
     */
    private String userId;
    /**
     * Prices in diamonds a minute.
     */
    private int priceVideo;
    private int priceVoice;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public int getPriceVideo() {
        return priceVideo;
    }

    public int getPriceVoice() {
        return priceVoice;
    }
}
