// A stand-in for the Weibo Android SDK's Weibo class, written for this project.
package com.weibo.net;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the two API calls the app makes, without any network call: users/show.json gives a
 * screen name for a uid, statuses/update.json accepts and logs a status. Without a token every
 * request is refused with NO_TOKEN.
 */
public class Weibo {

    /** Status code for a request made without an access token ("auth failed"). */
    public static final int NO_TOKEN = 21301;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;

    private static final String TAG = "Weibo";
    private static Weibo instance;
    private static String lastStatus;
    private static long lastId;

    private AccessToken accessToken;

    private Weibo() {
    }

    public static synchronized Weibo getInstance() {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }

    public void setAccessToken(AccessToken token) {
        this.accessToken = token;
    }

    /** The last status accepted by statuses/update.json, or null if none was. */
    public static synchronized String getLastStatus() {
        return lastStatus;
    }

    /**
     * Context and httpMethod are ignored here, so a GET and a POST get the same answer, while the
     * SDK's request sends the call using the HTTP method it is given.
     */
    public String request(Context context, String url, WeiboParameters params, String httpMethod,
            AccessToken token) throws WeiboException {
        AccessToken t = token != null ? token : accessToken;
        if (t == null || t.getToken() == null || t.getToken().length() == 0) {
            throw new WeiboException("no access token", NO_TOKEN);
        }
        String path = url == null ? "" : url;
        try {
            if (path.endsWith("users/show.json")) {
                String uid = params == null ? null : params.get("uid");
                if (uid == null || uid.length() == 0) {
                    throw new WeiboException("uid missing", BAD_REQUEST);
                }
                JSONObject json = new JSONObject();
                json.put("id", uid);
                // The screen name is made up from the uid, so every account gets the same kind of
                // name, unlike the real users/show.json, which returns the account's own profile.
                json.put("screen_name", "用户" + uid);
                return json.toString();
            }
            if (path.endsWith("statuses/update.json")) {
                String status = params == null ? null : params.get("status");
                if (status == null || status.length() == 0) {
                    throw new WeiboException("status missing", BAD_REQUEST);
                }
                return post(status);
            }
        } catch (JSONException e) {
            throw new WeiboException(e.getMessage(), BAD_REQUEST);
        }
        throw new WeiboException("not found: " + url, NOT_FOUND);
    }

    private static synchronized String post(String status) throws JSONException {
        lastId++;
        lastStatus = status;
        Log.i(TAG, "status posted: " + status);
        JSONObject json = new JSONObject();
        json.put("id", lastId);
        json.put("text", status);
        json.put("created_at",
                new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
        return json.toString();
    }
}
