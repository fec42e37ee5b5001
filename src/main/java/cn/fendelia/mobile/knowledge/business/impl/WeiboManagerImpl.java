/*
 * Looks up a Weibo user's screen name by uid through the Weibo SDK's users/show request and reads
 * the screen_name field from the JSON reply, returning an empty string on any failure.
 */
package cn.fendelia.mobile.knowledge.business.impl;

import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.XRMobileApplication;
import cn.fendelia.mobile.knowledge.business.api.WeiboManager;

import com.weibo.net.Oauth2AccessTokenHeader;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboManagerImpl extends BaseManagerImpl implements WeiboManager {
    private static final String url = "https://api.weibo.com/2/users/show.json";
    private static final String tag = WeiboManagerImpl.class.getName();

	private static WeiboManagerImpl instance = null;
	
	private WeiboManagerImpl() {}
	
	public static WeiboManagerImpl getInstance() {
		if(instance == null) {
			instance = new WeiboManagerImpl();
		}
		return instance;
	}
	
    @Override
    public String getScreenName(String uid) {
    	// Stays empty on any failure, so callers cannot tell a JSON error from a connection error
    	// by the result alone.
    	String ret = "";
    	
    	try {
	    	// The token and the OAuth2 header are set on the SDK's shared instance and its global
	    	// Utility state, which must happen before the request below.
	    	Weibo weibo = Weibo.getInstance();
	    	weibo.setAccessToken(Util.getWeiboAccessToken());
	    	Utility.setAuthorization(new Oauth2AccessTokenHeader());
        
	    	WeiboParameters bundle = new WeiboParameters();
	        // The app key is sent as source along with the uid; the token is also passed straight
	        // to request.
	        bundle.add("source", Util.getWeiboAppKey());
	        bundle.add("uid", uid);
	        String rlt = weibo.request(XRMobileApplication.applicationContext, url, bundle, "GET", Util.getWeiboAccessToken());
	        
	        JSONObject json = new JSONObject(rlt);
	        // getString throws JSONException when screen_name is missing, which lands in the first
	        // catch.
	        ret = json.getString("screen_name");
    	} catch (JSONException e1) {
    		Log.e(tag, "getScreenName | parst JSON fail");
    		Log.e(tag, Log.getStackTraceString(e1));
    		ret = "";
        } catch (Exception e2) {
    		Log.e(tag, "getScreenName | connection fail");
    		Log.e(tag, Log.getStackTraceString(e2));
    		ret = "";
        }
    	
        return ret;
    }
    
    @Override
    public Boolean isCachedFileExists(String fileName) {
    	return null;
    }
   
    @Override
    public void downloadFileToCache(String filename, String fileUrl) throws Exception {
    }
    
    @Override
    public Drawable getCachedImage(String imageFileName, int inSampleSize) throws Exception {
    	return null;
    }

}
