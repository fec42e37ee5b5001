/*
 * Runs magazine package downloads in the background for bound clients and reports their progress
 * back. startDownload starts one PackageDownloadThread per package URL and tracks the magazine in
 * myMagazines; the threads post messages to progressHandler, which sets progress and status and
 * queues the changed magazine in updatedMagazines. Every three seconds after a client registers,
 * callbackTask hands the queue to the callback, saves each status through the manager and empties
 * the queue. Where both maps are locked together, myMagazines is always taken before
 * updatedMagazines.
 */
package cn.fendelia.mobile.knowledge.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.fendelia.mobile.knowledge.asynctask.PackageDownloadThread;
import cn.fendelia.mobile.knowledge.business.api.MagazineManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Magazine;
import cn.fendelia.mobile.knowledge.business.impl.MagazineManagerImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 杂志下载任务service服务
 * 
 */
public class MagazineMineService extends Service {

	//调试信息的标识
	private static final String tag = MagazineMineService.class.getName();
	
	//下载任务队列
	private HashMap<String, PackageDownloadThread> packageDownloadTasks = new HashMap<String, PackageDownloadThread>();	
	
	//下载任务列表，写队列资源，进行同步锁定
	private HashMap<String, Magazine> myMagazines = new HashMap<String, Magazine>();
	
	//更新任务列表，写队列资源，进行同步锁定
	private HashMap<String, Magazine> updatedMagazines = new HashMap<String, Magazine>();
	
	private MagazineManager magazineManager = MagazineManagerImpl.getInstance();
	
	//信息获取返回相关,被自己连接的Activity的callBack接口
	private FileDownloadCallback mCallback;
	
	private static final long update_progress_interval = 3000l;
	private Timer callbackTimer;
	
	/**
	 * Created without a looper argument while the service is built, so messages are handled on the
	 * main thread. A message carries fileUrl and totalLength, an optional currentLength, and an
	 * optional result: above zero for a finished run, below zero for an error, zero or absent
	 * while running.
	 */
	private Handler progressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			
			String packageFileUrl = msg.getData().getString("fileUrl");
			int totalLength = msg.getData().getInt("totalLength");
			int result = 0;
			if(msg.getData().keySet().contains("result")){
				result = msg.getData().getInt("result");
			}
			
			synchronized (myMagazines) {
				Magazine magazine =  myMagazines.get(packageFileUrl);
				if(magazine != null){
					
					if(msg.getData().keySet().contains("currentLength")){
						int currentLength = msg.getData().getInt("currentLength");
						// Integer percent: 512 of 2048 gives 25. totalLength must be nonzero here;
						// the product is a long, as currentLength * 100 exceeds int above 21,474,836.
						int progress = (int) (currentLength * 100L / totalLength);
						magazine.setProgress(progress);	
					}
					
					magazine.setSize(totalLength);
					
					// A finished run below 100 percent, say at 40, is recorded as paused rather
					// than succeeded; either way the URL leaves packageDownloadTasks, so a later
					// startDownload creates a new thread.
					if(result > 0){//下载完成								
						if(magazine.getProgress() < 100){
							magazine.setStatus(Magazine.STATUS_PAUSED);			
						}else{
							magazine.setStatus(Magazine.STATUS_SUCCESSED);
						}					
						packageDownloadTasks.remove(packageFileUrl);	
					}else if(result < 0){//下载出错
						magazine.setStatus(Magazine.STATUS_FAILED);
						packageDownloadTasks.remove(packageFileUrl);
					}else{//下载中
						magazine.setStatus(Magazine.STATUS_INPROGRESS);
					}
				}
				
				//更新需要通知前端的界面的队列
				// A magazine deleted meanwhile, whose thread still reports, is not queued.
				if(magazine != null){
					synchronized (updatedMagazines) {
						updatedMagazines.put(packageFileUrl, magazine);
					}
				}
			}

		}
	};
	
    /**
     * 定时回调，通知前端更新UI部分。保证UI部分的更新线程，处于单线程状态
     */
    private TimerTask callbackTask =  new TimerTask() {
		
		@Override
		public void run() {
			try {
				
				// The lock keeps progressHandler from adding entries while the queue is sent,
				// saved and cleared, so no update is lost between send and clear.
				synchronized (updatedMagazines) {
					// Read once, as unRegisterCallback may clear the field meanwhile.
					FileDownloadCallback callback = mCallback;
					if(callback != null && !updatedMagazines.isEmpty()){										
						// The map object itself is passed; over a Proxy it is written into a
						// Parcel. If this throws, the clear below is skipped and the same entries
						// are sent on the next tick.
						callback.updateProgress(updatedMagazines);
						
						for (String fileUrl : updatedMagazines.keySet()) {
							Magazine magazine = updatedMagazines.get(fileUrl);
							if(magazine != null){
								MagazineMineService.this.magazineManager.updateMyMagazineStatus(magazine);
							}
						}
						
						updatedMagazines.clear();
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	};
	
	private FileDownloadService.Stub mBinder = new FileDownloadService.Stub(){

		@Override
		public void registerCallback(FileDownloadCallback cb)
				throws RemoteException {
			mCallback = cb;
			// A TimerTask can be scheduled only once, so the timer starts on the first
			// registration only and later calls just replace the callback. The timer keeps running
			// after unRegisterCallback, and its ticks do nothing while no callback is set.
			if(callbackTimer == null){
				callbackTimer = new Timer();
				callbackTimer.schedule(callbackTask, new Date(), update_progress_interval);
			}
		}

		@Override
		public void unRegisterCallback() throws RemoteException {
			mCallback = null;
		}

		@Override
		public void startDownload(Magazine magazine) throws RemoteException {
			
			String packageFileUrl = magazine.getPackageUrl();
			
			PackageDownloadThread task = packageDownloadTasks.get(packageFileUrl);	
			
			// An existing thread for the same URL is reused, so repeated calls start no second
			// download.
			if(task == null){
				task = new PackageDownloadThread(packageFileUrl, progressHandler);
				task.start();
				//将下载任务放入下载队列
				packageDownloadTasks.put(packageFileUrl, task);
			}

			synchronized (myMagazines) {
				// The first instance stored for a URL is kept; a later object with the same URL is
				// not put in.
				Magazine existMagazine = myMagazines.get(magazine.getPackageUrl());
				if(existMagazine == null){
					myMagazines.put(magazine.getPackageUrl(), magazine);
				}
			}
			
			// With id -1 the stored record is looked up by package URL: the first match supplies
			// the id, otherwise the magazine is added through the manager.
			if(magazine.getId() == -1){
				ArrayList<Magazine> magazines = magazineManager.findMyMagazinesByPackagefileUrl(magazine.getPackageUrl());
				Magazine magazineInDB;
				if(magazines != null && magazines.size() > 0){
					magazineInDB = magazines.get(0);
					magazine.setId(magazineInDB.getId());
				}else{
					MagazineMineService.this.magazineManager.addMyMagazine(magazine);
				}
			}
		}

		@Override
		public void stopDownload(Magazine magazine, boolean abort) throws RemoteException {
			
			String packageFileUrl = magazine.getPackageUrl();
			PackageDownloadThread task = packageDownloadTasks.get(packageFileUrl);	
			
			if(task != null){
				// The abort flag is passed on to the thread; either way the URL leaves the task
				// map.
				task.cancel(abort);				
				packageDownloadTasks.remove(packageFileUrl);	
			}
			
			// Abort drops the magazine from both maps and deletes its record, so any late message
			// from its thread finds nothing in myMagazines and is ignored.
			if(abort){
				synchronized (myMagazines) {
					myMagazines.remove(packageFileUrl);
				}
				
				synchronized (updatedMagazines) {
					updatedMagazines.remove(packageFileUrl);
				}
				
				MagazineMineService.this.magazineManager.deleteMyMagazine(magazine);
				
			}else{//只能挂起
				magazine.setStatus(Magazine.STATUS_PAUSED);
			}
		}

		@Override
		public Map getMyMagazines() throws RemoteException {
			
			// Returns the map object itself; the lock is held only while returning it.
			synchronized (myMagazines) {
				return myMagazines;				
			}
		}
		
	};

	/**
	 * 服务创建的时候，将数据库中的杂志加载入列表中
	 */
	@Override
	public void onCreate() {

		// 查询所有的杂志，未完成的下载标记为挂起
		ArrayList<Magazine> magazines = magazineManager
				.getMyMagazines();
		
		if (magazines != null) {
			for (Magazine magazine : magazines) {				
				// No download thread exists when the service is created, so downloads left in
				// progress or not started are shown as paused until startDownload runs again.
				if (magazine.getStatus() == Magazine.STATUS_INPROGRESS || magazine.getStatus() == Magazine.STATUS_NOTSTART) {								
					magazine.setStatus(Magazine.STATUS_PAUSED);
				}
				myMagazines.put(magazine.getPackageUrl(), magazine);
			}
		}
	}

    /**
     * 服务端开始启动
     * 
     * @param intent 传入的intent
     * @param startid 服务端标识
     */
	@Override
	public void onStart(Intent intent,int startid){
		Log.e(tag, "服务器端启动");
	}
	
    /**
     * 客户端连接上来
     * 
     * @param intent 传入的intent
     * @return binder
     */
    public IBinder onBind(final Intent intent) {
		
    	Log.e(tag, "客户端起动");
		return mBinder;
	}
    @Override
    public boolean onUnbind(Intent intent){
      return super.onUnbind(intent);
    }
    
    @Override
    public void onRebind(Intent intent){
      super.onRebind(intent);
    }
    
    @Override
	public void onDestroy(){
		// Each thread gets cancel(false), the same flag stopDownload uses to pause; magazine
		// statuses and the maps are left as they are.
		for (String fileUrl : packageDownloadTasks.keySet()) {
			packageDownloadTasks.get(fileUrl).cancel(false);
		}
		if(callbackTimer != null){
			// Stops further callbackTask runs.
			callbackTimer.cancel();
		}
	}


}
