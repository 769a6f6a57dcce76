package com.caltebex.sns.data.http.model;

/**
 * The user's switches kept on the backend: 1 on, 0 off.
 */
public class UserSetting {
    private int guard;
    private int showAddress;

    public int getGuard() {
        return guard;
    }

    public int getShowAddress() {
        return showAddress;
    }
}
