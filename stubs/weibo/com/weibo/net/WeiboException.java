// A stand-in for the Weibo Android SDK's exception, written for this project.
package com.weibo.net;

/** A refused request, with the status code the app turns into an error_<code> message. */
public class WeiboException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public WeiboException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
