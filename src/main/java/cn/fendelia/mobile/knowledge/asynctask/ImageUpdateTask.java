/*
 * Loads one image URL into a given ImageView. The loading resource is shown first on the UI
 * thread. The image is downloaded into the service's cache if it is absent there, and read back
 * off the UI thread. The view is then set to the result or to the fail resource. Unlike
 * ImageDownloadTask, it writes to the view itself rather than exposing a status for callers to
 * poll.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.business.api.BaseManager;

public class ImageUpdateTask extends AsyncTask<Object, Object, Drawable>{
	
	private static String tag = ImageUpdateTask.class.getName();
	
	private int loadingImageId;
	private int failImageId;
	private ImageView imageView;
	private String imageFileUrl;
	private BaseManager service;
	public String getImageFileUrl(){
		return imageFileUrl;
	}
	
	public ImageUpdateTask(ImageView imageView, String imageFileUrl, int loadingImageId, int failImageId, BaseManager service){
		this.imageView = imageView;
		this.imageFileUrl = imageFileUrl;
		this.loadingImageId = loadingImageId;
		this.failImageId = failImageId;
		this.service = service;
	}
	
    @Override
    protected void onPreExecute() {
        //将imageView显示为“loading”
        imageView.setImageResource(loadingImageId);
    }

    @Override
    protected Drawable doInBackground(Object... params) {
	
        Drawable drawable = null;
        
        //如果之前已经下载，则不进行下载
        String imageFileName = Util.parseImageName(imageFileUrl);
        // The file name parsed from the URL is the cache key for both the existence check and the
        // read, so two URLs that parse to the same name share one cached file.
        Boolean fileAlreadyExists = service.isCachedFileExists(imageFileName);
        if(!fileAlreadyExists){
        	try{	
        		service.downloadFileToCache(imageFileName, imageFileUrl);
        	} catch (Exception e){
        		Log.e(tag, "download image | fail in download | imageFileUrl = " + imageFileUrl);
        		Log.e(tag, Log.getStackTraceString(e));
        		return drawable;
            }
        }
        
        try{
        	drawable = service.getCachedImage(imageFileName, 1);
        } catch (Exception e){
        	Log.e(tag, "download image | failed in read | imageFileUrl = " + imageFileUrl);
    		Log.e(tag, Log.getStackTraceString(e));
        }            
        return drawable;
    }

    @Override
    protected void onPostExecute(Drawable result) {
    	// A null result covers both a failed download and a failed cache read.
    	if (result != null) {
    		imageView.setImageDrawable(result);
    	} else {
    		imageView.setImageResource(failImageId);
    	}
    }
}
