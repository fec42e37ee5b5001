package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import cn.fendelia.mobile.knowledge.business.api.BaseManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One long-running task that polls the download tasks and hands each waiting ImageView its result.
 * It keeps running until Finish is called.
 */
public class ImageBatchUpdateTask extends AsyncTask<Object, String, String>{
	
	private boolean overrideOld;
	private final int interval = 500;
	private int loadingImageId;
	private int failImageId;
	private BaseManager service;
	private volatile boolean isFinished = false;
	private static String tag = ImageBatchUpdateTask.class.getName();
	private static ImageBatchUpdateTask instance;
	private Map<String, ImageDownloadTask> imageDownloadtasks = new HashMap<String, ImageDownloadTask>();
	private Map<String, ImageView> imageViews = new HashMap<String, ImageView>();
	
	/**
	 * The first call creates and starts the shared task. Every call then overwrites service, the
	 * image ids and overrideOld for all later addImageView calls.
	 */
	public static ImageBatchUpdateTask getInstance(BaseManager service, int loadingImageId, int failImageId, boolean overrideOld)
	{
		if(instance == null){
			instance = new ImageBatchUpdateTask();
			// The poll loops until Finish, so it runs on the pool, not the serial executor that
			// the download tasks it waits for are queued on.
			instance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		instance.service = service;
		instance.loadingImageId = loadingImageId;
		instance.failImageId = failImageId;
		instance.overrideOld =overrideOld;
		return instance;
	}
	
	public void addImageView(String imageUrl, ImageView imageView){

		imageView.setImageResource(loadingImageId);

		synchronized (imageViews) {
			// A URL that is already waiting keeps its first view unless overrideOld is set. A
			// download task is started only once per URL, because tasks are never removed here.
			if (!imageViews.containsKey(imageUrl) || overrideOld){
				imageViews.put(imageUrl, imageView);
				synchronized(imageDownloadtasks){
					if(!imageDownloadtasks.containsKey(imageUrl)){
						ImageDownloadTask task = new ImageDownloadTask(imageUrl, service);
						task.execute();
						imageDownloadtasks.put(imageUrl, task);
					}
				}
			}
		}
	}
	
	@Override
	protected String doInBackground(Object... params) {
		// Every 500 ms, this publishes a result for each URL whose download has finished. URLs
		// still pending (isSuccess null) wait for the next pass.
		while(true){
			if(isFinished)
				break;
			synchronized (imageViews) {
				for (Iterator<String> iterator = imageViews.keySet().iterator(); iterator.hasNext(); ) { 
						String imageUrl = iterator.next(); 
						//取得每个imageView所对应的Task
						ImageDownloadTask downloadTask = imageDownloadtasks.get(imageUrl);
						if(downloadTask == null)
						{
							Log.e(tag, "downloadTask == null | imageUrl = " + imageUrl);
							continue;
						}
						if(downloadTask.getIsSuccess() != null){
							if(downloadTask.getIsSuccess() && (downloadTask.getImage() != null)){
								publishProgress("success", imageUrl);
							} else {
								publishProgress("fail", imageUrl);
							}
						} 
					
				}
			} 
			try{
				Thread.sleep(interval);
			} catch (InterruptedException ex){
				Log.w(tag, "unexpected InterruptedException");
				Log.w(tag, Log.getStackTraceString(ex));
			}
		}
		return "";
	}
	
	@Override
    protected void onProgressUpdate(String... args) {
		String result = args[0];
		String imageUrl = args[1];
		
		synchronized (imageViews) {
			ImageView imageView = imageViews.get(imageUrl);
			if(imageView != null){
				if(result.equals("success")){
					ImageDownloadTask imageDownloadTask = imageDownloadtasks.get(imageUrl);
					imageView.setImageDrawable(imageDownloadTask.getImage());
				} else {
					imageView.setImageResource(failImageId);
				}
				// Removing the URL stops later polls from publishing it again. A duplicate publish
				// that was already queued finds no view and does nothing.
				imageViews.remove(imageUrl);
			}
		}
		//!!!如果需要更新UI中的View，虽然不能直接引用，但是可以定义HashMap，<String, ImageView>，通过Key取得View，从而进行更新操作。
    }
	
	 @Override
    protected void onPostExecute(String result) {
		imageDownloadtasks.clear();
		imageViews.clear();
	 }
	
	 public boolean isFinished(){
		return isFinished;
	 }
	 
	 /**
	  * Clearing the singleton lets the next getInstance start a new task. The loop stops at its
	  * next check, and onPostExecute then empties both maps.
	  */
	 public void Finish(){
		 isFinished = true;
		 instance =null;
	 }
 }
