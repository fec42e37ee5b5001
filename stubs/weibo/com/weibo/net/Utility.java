// A stand-in for the Weibo Android SDK's Utility class, written for this project.
package com.weibo.net;

/** Keeps the authorization header type that requests are made with. */
public class Utility {

    private static AuthHeader authorization;

    private Utility() {
    }

    public static synchronized void setAuthorization(AuthHeader header) {
        authorization = header;
    }
}
