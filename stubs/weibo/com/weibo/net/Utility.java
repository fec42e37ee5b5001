// A stand-in for the Weibo Android SDK's Utility class, written for this project.
package com.weibo.net;

/** The stand-in makes no HTTP request, so the authorization form chosen changes nothing. */
public class Utility {

    private Utility() {
    }

    public static void setAuthorization(Oauth2AccessTokenHeader header) {
    }
}
