// A stand-in for the Weibo Android SDK's authorization header type, written for this project.
package com.weibo.net;

/** Builds the value of an Authorization header from an access token. */
public interface AuthHeader {
    String build(AccessToken token);
}
