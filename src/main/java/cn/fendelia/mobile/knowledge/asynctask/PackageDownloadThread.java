/*
 * Runs one package download on a plain thread through the MagazineManagerImpl singleton, passing
 * along the caller's Handler and a shared Flag. cancel only sets fields on that Flag, so stopping
 * the download and removing the file depend on downloadPackageFile reading it.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.Handler;
import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.Flag;
import cn.fendelia.mobile.knowledge.business.api.MagazineManager;
import cn.fendelia.mobile.knowledge.business.impl.MagazineManagerImpl;

public class PackageDownloadThread extends Thread{

	private static String tag = PackageDownloadThread.class.getName();
	private String packageFileUrl;
	private Handler handler;
	MagazineManager service = MagazineManagerImpl.getInstance();
	
	private Flag flag = new Flag(false);
	
	public PackageDownloadThread(String packageFileUrl, Handler handler)
	{
		this.packageFileUrl = packageFileUrl;
		this.handler = handler;
	}

	public void cancel(boolean removeFile){
		flag.setIsCanceled(true);
		flag.setRemoveFile(removeFile);
	}
	
	@Override
	public void run(){
		try{
			
			service.downloadPackageFile(packageFileUrl, handler, flag);
			
		} catch (Exception e){
			Log.e(tag, "download package | failed | packageFileName = " + packageFileUrl);
			Log.e(tag, Log.getStackTraceString(e));
		}
	}

}
