/*
 * Signs the user in to Weibo inside a WebView and stores the resulting access token. onCreate
 * builds the authorize URL from the app key, asks for a token response on a fixed redirect
 * address, and loads it with JavaScript enabled. WeiboWebViewClient watches for that redirect
 * address and reads the token from its query and fragment. It then saves the token and screen name
 * through Util, clears the WebView cookies and moves on to ShareDraftActivity. Other links open
 * outside the WebView, and SSL errors stop the load.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.business.api.WeiboManager;
import cn.fendelia.mobile.knowledge.business.impl.WeiboManagerImpl;

import com.weibo.net.AccessToken;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public class ShareAuthActivity extends Activity implements View.OnClickListener {
	
	private static String tag = ShareAuthActivity.class.getName();
	
	private WeiboManager weiboManager = WeiboManagerImpl.getInstance();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.share_auth);
        
        // button events
        findViewById(R.id.topbarreturn).setOnClickListener(this);
        
        // With response_type token, the token itself comes back in the redirect. The redirect_uri
        // here shares its prefix with the check in WeiboWebViewClient, so the two must change
        // together.
        HashMap<String, String> params = new HashMap<String, String>();
        
        params.put("client_id", Util.getWeiboAppKey());
        params.put("response_type", "token");
        params.put("redirect_uri", "http://www.app.example/authed");
        params.put("display", "mobile");
      
        String authUrl = Util.encodeUrl(Util.getWeiboBaseUrl(), params);
        
        WebView wv_auth_window = (WebView)findViewById(R.id.wv_auth_window);
        wv_auth_window.loadUrl(authUrl);
        wv_auth_window.setWebViewClient(new WeiboWebViewClient());
        wv_auth_window.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv_auth_window.setBackgroundColor(Color.parseColor("#DDDDFF"));
        wv_auth_window.getSettings().setDefaultFontSize(18);
        wv_auth_window.getSettings().setJavaScriptEnabled(true);
		wv_auth_window.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

	public void onClick(View v) {
		final int id = v.getId();
		
		switch(id) {
		case R.id.topbarreturn:
			ShareAuthActivity.this.finish();
			break;
		default:
			break;
		}
	}


	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Both branches return true, so no link loads in this WebView. The redirect is handled
			// here, and any other address goes to an outside app through ACTION_VIEW.
			if(url.startsWith("http://www.app.example/")){
				handleRedirectUrl(view, url);
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}
		@Override
		//只是在加载页面出错才执行
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Catches the redirect when it loads without passing through shouldOverrideUrlLoading,
			// so handleRedirectUrl can be reached from either callback.
			if(url.startsWith("http://www.app.example/")){
				handleRedirectUrl(view, url);
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling makes the page fail to load rather than continue past the certificate
			// error.
			handler.cancel();
		}

		private void handleRedirectUrl(WebView view, String url) {
			// A malformed URL yields an empty bundle. Then error, error_code and the token are all
			// null, and nothing happens.
			Bundle values = parseUrl(url);
			String error = values.getString("error");
            String error_code = values.getString("error_code");
                    
            if (error == null && error_code == null) {
            	String token = values.getString("access_token");
            	String expires_in = values.getString("expires_in");
            	String uid = values.getString("uid");
            	
            	// Both the token and its expiry must be present. A redirect that lacks either
            	// leaves the WebView as it is.
            	if(token!=null && expires_in!=null){
            		// The token is paired with the app secret from Util, and its expiry is set
            		// from the expires_in string as received.
            		AccessToken accessToken = new AccessToken(token, Util.getWeiboAppSecret());
            		accessToken.setExpiresIn(expires_in);
            		
            		Util.setWeiboAccessToken(accessToken);
            		
            		// Looked up synchronously, before the next screen opens, using the uid from
            		// the redirect, which is null if the redirect had none.
            		String screen_name = weiboManager.getScreenName(uid);
            		
            		Util.setWeiboScreenName(screen_name);
            		
            		//清除所有Cookie
            		CookieSyncManager.createInstance(getApplicationContext());
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Removing the cookies drops the WebView's sign-in session, so a later visit
                    // to this screen asks for sign-in again.
                    cookieManager.removeAllCookie();
                    
                    // make it invisible
                    findViewById(R.id.wv_auth_window).setVisibility(View.INVISIBLE);
                    
                    Intent intent = new Intent(ShareAuthActivity.this, ShareDraftActivity.class);
                    startActivity(intent);
            		ShareAuthActivity.this.finish();
            	}
            	
            } else {
            	if("access_denied".equals(error)){
            		//用户或授权服务器拒绝授予数据访问权限
            	}
            }
		}
		
		/**
	     * Parse a URL query and fragment parameters into a key-value bundle.
	     */
	    private Bundle parseUrl(String url) {
	        try {
				URL u = new URL(url);
				// Fragment values are added after the query values, so on a key present in both,
				// the fragment value wins.
				Bundle b = decodeUrl(u.getQuery());
				b.putAll(decodeUrl(u.getRef()));
				return b;
			} catch (MalformedURLException e) {
				return new Bundle();
			}
	    }
	    
	    /**
	     * Decode a URL-encoded parameter string into a key-value bundle.
	     * 
	     * @param s the parameter string, may be null
	     * @return the decoded parameters
	     */
	    private Bundle decodeUrl(String s) {
	        // Example: "a=1&b=x%20y" gives a → "1" and b → "x y". For a repeated key, the later
	        // value replaces the earlier one. "c=" and "c" give c → "".
	        Bundle params = new Bundle();
	        if (s != null) {
	            String array[] = s.split("&");
	            for (String parameter : array) {
	                // Splitting on every '=' keeps only the text up to the second one: "a=b=c"
	                // gives a → "b".
	                String v[] = parameter.split("=");
	                params.putString(URLDecoder.decode(v[0]), v.length > 1 ? URLDecoder.decode(v[1]) : "");
	            }
	        }
	        return params;
	    }
	}

}
