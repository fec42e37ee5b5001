/*
 * Static holder shared across screens: the backend addresses, the screen size set at startup,
 * helpers for URLs, file names and share text, and the Weibo sign-in fields. The user id and the
 * "weiboed" flag persist in the "kelvin" preferences. The token, screen name and share content are
 * plain static fields, so they last only as long as the process.
 */
package cn.fendelia.mobile.knowledge;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.net.AccessToken;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Shared settings and helpers: the backend addresses, the screen size, the user id, local file
 * names, and the Weibo sign-in state of this run.
 */
public class Util {

	public static String xrBaseUrl = "http://app.knowledge-host.example/";
	public static String publishLifeIndexUrl = "lifeIndexAction.do?method=publish";
	public static String news_ads_image = "http://app.knowledge-host.example/files/img/news_ads.png";

	public static boolean isFirstStart = true;
	/**
	 * Stay 0 until XRMobileApplication.onCreate fills them from the display metrics.
	 */
	public static int screenWidth;
	public static int screenHeight;

	private static final String weiboAppKey = "knowledge_app";
	private static final String weiboAppSecret = "knowledge_app_secret";
	private static final String weiboBaseUrl = "https://api.weibo.com/oauth2/authorize";

	private static AccessToken weiboAccessToken;
	private static String weiboScreenName;
	private static String shareContent;

	/** The id is made once and kept in the preferences, so every call gives the same one. */
	public static String getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("kelvin", Context.MODE_PRIVATE);
		String userId = sp.getString("userId", null);
		if (userId == null) {
			// A random UUID without dashes is 32 hex characters. commit writes it synchronously,
			// so later calls read the same id.
			userId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("userId", userId).commit();
		}
		return userId;
	}

	/** The local file name of a package: the last part of its URL. */
	public static String parsePackageName(String url) {
		// With no '/', lastIndexOf gives -1 and the whole string is returned; "a/b/c.zip" gives
		// "c.zip".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** The local file name of an image: the last part of its URL. */
	public static String parseImageName(String url) {
		return parsePackageName(url);
	}

	/** "assets://news/cache/x.xml" gives "news/cache/x.xml". */
	public static String parstAssetsPath(String url) {
		// Drops as many characters as the prefix has, without checking that the prefix is there.
		return url.substring("assets://".length());
	}

	public static String getWeiboAppKey() {
		return weiboAppKey;
	}

	public static String getWeiboAppSecret() {
		return weiboAppSecret;
	}

	public static String getWeiboBaseUrl() {
		return weiboBaseUrl;
	}

	public static String encodeUrl(String base, HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder(base).append('?');
		boolean first = true;
		// Parameters follow the HashMap's iteration order, with each key and value URL-encoded. An
		// empty map leaves the result ending in '?'.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!first)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey())).append('=').append(URLEncoder.encode(e.getValue()));
			first = false;
		}
		return sb.toString();
	}

	public static void setWeiboAccessToken(AccessToken accessToken) {
		weiboAccessToken = accessToken;
	}

	/** Null while signed out. */
	public static AccessToken getWeiboAccessToken() {
		return weiboAccessToken;
	}

	public static void setWeiboScreenName(String screenName) {
		weiboScreenName = screenName;
	}

	public static String getWeiboScreenName() {
		return weiboScreenName;
	}

	/** Signs out: the token and the screen name are gone. */
	public static void cleanWeiboInfo() {
		weiboAccessToken = null;
		weiboScreenName = null;
	}

	public static void setShareContent(String content) {
		shareContent = content;
	}

	/** The content to post, followed by the app's share suffix. */
	public static String getFormatedShareContent() {
		// Reads the Application context, so it needs XRMobileApplication.onCreate to have run
		// first.
		return shareContent + XRMobileApplication.applicationContext.getString(R.string.msg_weibo_surfix);
	}

	/** An ASCII character counts 1 and any other 2, so 280 units make the 140-character limit. */
	public static int getStringLength(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			// Counts UTF-16 chars one at a time: "ab中" gives 1 + 1 + 2 = 4.
			length += text.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}

	/** Records that a share has succeeded. */
	public static void setWeiboed(Context context) {
		context.getSharedPreferences("kelvin", Context.MODE_PRIVATE).edit().putBoolean("weiboed", true).commit();
	}

	public static Boolean getWeiboed(Context context) {
		// Uses the same "kelvin" preferences as getUserId, and is false until setWeiboed has run.
		return context.getSharedPreferences("kelvin", Context.MODE_PRIVATE).getBoolean("weiboed", false);
	}
}
