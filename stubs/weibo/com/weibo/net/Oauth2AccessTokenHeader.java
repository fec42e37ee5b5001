// A stand-in for the Weibo Android SDK's OAuth 2 header, written for this project.
package com.weibo.net;

/** The OAuth 2 form of the Authorization header: "OAuth2 " followed by the token. */
public class Oauth2AccessTokenHeader implements AuthHeader {

    public Oauth2AccessTokenHeader() {
    }

    @Override
    public String build(AccessToken token) {
        if (token == null || token.getToken() == null) {
            return null;
        }
        return "OAuth2 " + token.getToken();
    }
}
