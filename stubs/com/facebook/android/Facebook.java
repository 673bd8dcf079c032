/*
 * Stand-in for the Facebook SDK's Facebook class (a sign-in service these machines can't reach):
 * it keeps the access token and its expiry, and tells from them whether the session is valid.
 */
package com.facebook.android;

public class Facebook {

    private String accessToken;
    private long accessExpires;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    /** A token that has not expired; an expiry of 0 means it never does. */
    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }
}
