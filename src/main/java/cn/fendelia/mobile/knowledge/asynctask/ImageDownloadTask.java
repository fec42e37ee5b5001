/*
 * Fetches one image by URL in the background, downloading it into the service's cache only when no
 * cached file exists yet and then reading it back as a Drawable. There is no callback: callers
 * poll getIsSuccess and getImage, as ImageBatchUpdateTask does, once onPostExecute has filled them
 * in on the UI thread.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.business.api.BaseManager;

public class ImageDownloadTask extends AsyncTask<Object, Object, Drawable> {

	private final String tag = ImageDownloadTask.class.getName();
	private String imageFileUrl;
	private BaseManager service;
	/**
	 * Null while the task is pending, false after a failure, and true once image is set.
	 */
	private Boolean isSuccess = null;
	private Drawable image;

	public Drawable getImage()
	{
		return image;
	}
	public Boolean getIsSuccess()
	{
		return isSuccess;
	}
	
	public ImageDownloadTask(String imageFileName, BaseManager service){
		this.imageFileUrl = imageFileName;
		this.service = service;
	}

	protected Drawable doInBackground(Object... params) {
		
		Drawable drawable = null;
		
		String imageFileName = Util.parseImageName(imageFileUrl);
		
		Boolean fileAlreadyExists = service.isCachedFileExists(imageFileName);
		
		if(!fileAlreadyExists){
			try{
				service.downloadFileToCache(imageFileName, imageFileUrl);
			} catch (Exception e){
				Log.e(tag, "download image | fail in download | imageFileUrl = " + imageFileUrl);
				Log.e(tag, Log.getStackTraceString(e));
				// Returning null here skips the cache read, and onPostExecute then records
				// failure.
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
	
	protected void onPostExecute(Drawable result) {
		if(result == null){
			this.isSuccess = false;
		} else {
			this.isSuccess = true;
			this.image = result;
		}
	}
	
}
