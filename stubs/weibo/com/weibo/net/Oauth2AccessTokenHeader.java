// A stand-in for the Weibo Android SDK's OAuth 2 header, written for this project.
package com.weibo.net;

/** Names the OAuth 2 form of authorization that requests are made with. */
public class Oauth2AccessTokenHeader {
}
