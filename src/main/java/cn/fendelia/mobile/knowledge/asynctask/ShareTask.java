/*
 * Posts a text status to Weibo off the UI thread using the stored access token and app key, then
 * reports back to the caller's Handler. A null result means success. Otherwise the result is a
 * user-facing error message, which onPostExecute puts into the message bundle along with isSuccess
 * set to false.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.XRMobileApplication;

import com.weibo.net.Oauth2AccessTokenHeader;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

public class ShareTask extends AsyncTask<String, Object, String>{

	private final String tag = ShareTask.class.getName();
	private Handler handler;
	
	public ShareTask(Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected String doInBackground(String... args){
		try{
			// args[0] is the status text, and any further arguments are ignored.
			String content = args[0];
			
			Weibo weibo = Weibo.getInstance();
			//set token
			weibo.setAccessToken(Util.getWeiboAccessToken());
			Utility.setAuthorization(new Oauth2AccessTokenHeader());
	        
			String url = "https://api.weibo.com/2/statuses/update.json";
	        WeiboParameters bundle = new WeiboParameters();
	        bundle.add("source", Util.getWeiboAppKey());
	        bundle.add("status", content);
	        
	        weibo.request(XRMobileApplication.applicationContext, url, bundle, "POST", Util.getWeiboAccessToken());
	        
	        return null;
		} catch (WeiboException e){
			Log.e(tag, "getStatusCode = " + e.getStatusCode());
			// The error text is looked up as a string resource named error_ plus the status code,
			// so status 400 looks for error_400. getIdentifier returns 0 when no such resource
			// exists, and the code then falls back to error_general.
			int i = XRMobileApplication.applicationContext.getResources().getIdentifier("error_" + e.getStatusCode(), "string", "cn.fendelia.mobile.knowledge");
			Log.e(tag, "i= " + i);
			if(i != 0){
				return XRMobileApplication.applicationContext.getString(i);
			} else {
				return XRMobileApplication.applicationContext.getString(R.string.error_general);
			}
			
		}
	}
	
	protected void onPostExecute(String result) {
    	Message msg = handler.obtainMessage();
    	if (result == null){
    		msg.getData().putBoolean("isSuccess", true);
    	} else {
    		msg.getData().putBoolean("isSuccess", false);
    		msg.getData().putString("message", result);
    	}
    	handler.sendMessage(msg);
    }
}
