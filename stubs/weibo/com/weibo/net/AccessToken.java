// A stand-in for the Weibo Android SDK's access token, written for this project.
package com.weibo.net;

/** Holds the token taken from the sign-in redirect, the app secret and the expiry given. */
public class AccessToken {

    private final String token;
    private final String secret;
    private String expiresIn;

    public AccessToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getToken() {
        return token;
    }
}
