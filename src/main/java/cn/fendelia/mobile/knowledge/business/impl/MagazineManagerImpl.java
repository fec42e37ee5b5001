/*
 * Magazine management. It lists magazines from a paged XML service, caches cover images, and
 * downloads, opens and removes magazine zip packages in a package folder. Records of the user's
 * own magazines live in MagazineDao, so deleting one also removes its package files. Package
 * download reports to a Handler: progress messages come from downloadFile and one final message
 * carries a "result" key.
 */
package cn.fendelia.mobile.knowledge.business.impl;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.business.api.Flag;
import cn.fendelia.mobile.knowledge.business.api.MagazineManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Magazine;
import cn.fendelia.mobile.knowledge.business.api.domain.MagazineContent;
import cn.fendelia.mobile.knowledge.business.impl.dao.MagazineDao;
import cn.fendelia.mobile.knowledge.business.impl.xml.MagazineXMLHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.zip.ZipFile;

public class MagazineManagerImpl extends BaseManagerImpl implements MagazineManager {
	private static MagazineManagerImpl instance = null;
	private final String tag = MagazineManagerImpl.class.getName();

	private final String magazines_url = "http://app.knowledge-portal.example/mgznAction.do?method=listMgzn&start=[start]&end=[end]";

	private final String magazine_base_path = "/sdcard/XRMobile/KNOWLEDGE/magazine/";
	private final String magazine_cache_path = magazine_base_path + "cache/";
	/**
	 * Holds the zip packages and their ".tmp" partial downloads, apart from the image cache.
	 */
	private final String magazine_zip_path = magazine_base_path + "package/";

	private MagazineDao magazineDao;

	private MagazineManagerImpl() {
		// The DAO singleton is fetched once and shared by every record method below.
		magazineDao = MagazineDao.getInstance();
	}

	public static MagazineManagerImpl getInstance() {
		if (instance == null)
			instance = new MagazineManagerImpl();
		return instance;
	}

	@Override
	public ArrayList<Magazine> getMagazines_ALL(int startNumber, int endNumber) {
		MagazineXMLHandler handler = new MagazineXMLHandler();

		try {
			// Both placeholders are replaced with the decimal page bounds.
			callXMLWebService(magazines_url.replace("[start]", startNumber + "").replace("[end]", endNumber + ""), handler);
			return handler.getMagazineList();
		} catch (Exception ex) {
			Log.e(tag, "getMagazines_ALL failed");
			Log.e(tag, Log.getStackTraceString(ex));
			return null;
		}
	}

	@Override
	public ArrayList<Magazine> getMagazines_DLED(int startNumber, int endNumber) {
		return null;
	}

	@Override
	public Boolean isCachedFileExists(String fileName) {
		return super.isCachedFileExists(fileName, magazine_cache_path);
	}

	@Override
	public void downloadFileToCache(String fileName, String fileUrl) throws Exception {
		super.downloadFileToCache(fileName, fileUrl, magazine_cache_path);
	}

	@Override
	public Drawable getCachedImage(String imageFileName, int inSampleSize) throws Exception {
		return super.getCachedImage(imageFileName, magazine_cache_path, inSampleSize);
	}

	@Override
	public Boolean isPackageFileExists(String fileName) {
		// Returns false when external storage is not mounted.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		} else {
			File path = new File(magazine_zip_path + fileName);
			return path.exists();
		}
	}

	@Override
	public void downloadPackageFile(String packageFileUrl, Handler callback, Flag flag) throws Exception {
		// The local name comes from Util.parsePackageName, so the size check and downloadFile look
		// at the same file.
		int localFileSize = getLocalFileSize(Util.parsePackageName(packageFileUrl), magazine_zip_path);
		// 0 means the size request failed; -1 means the server sent no length.
		int remoteFileSize = getRemoteFileSize(packageFileUrl);

		Message msg = callback.obtainMessage();
		Bundle data = new Bundle();
		data.putString("fileUrl", packageFileUrl);
		data.putInt("totalLength", remoteFileSize);

		// A local file of 5000 bytes with a remote size of 5000 counts as done with no transfer. A
		// remote size of 0 is a failure. Any other case, -1 included, downloads, resuming from a
		// leftover .tmp when the size is positive.
		if (localFileSize > 0 && remoteFileSize == localFileSize) {
			if (callback != null)
				data.putInt("result", 1);
		} else if (remoteFileSize == 0) {
			// remote file not exists
			if (callback != null)
				data.putInt("result", -1); // -1
		} else {
			String packageFileName = Util.parsePackageName(packageFileUrl);
			// Progress messages from downloadFile share this callback but never carry a "result"
			// key.
			boolean result = downloadFile(packageFileName, magazine_zip_path, packageFileUrl, callback, remoteFileSize, flag);
			if (result)
				data.putInt("result", 1); // 1
			else
				data.putInt("result", -1); // -1
		}
		msg.setData(data);
		// Exactly one message with "result" is sent per call, after any download has ended.
		callback.sendMessage(msg);
	}

	@Override
	public MagazineContent loadPackageFile(String packageFileName) throws Exception {
		// A missing or empty package gives null rather than an exception.
		if (getLocalFileSize(packageFileName, magazine_zip_path) > 0) {
			MagazineContent content = new MagazineContent();
			// ZipFile throws if the package is not a valid zip. The opened ZipFile stays with the
			// returned content and is not closed here.
			content.setZipFile(new ZipFile(magazine_zip_path + packageFileName));
			return content;
		} else
			return null;
	}

	@Override
	public Boolean removeBrokenPackage(String packageFileUrl) {
		// An unmounted card counts as success, since there is nothing to remove.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			String packageFileName = Util.parsePackageName(packageFileUrl);
			File path = new File(magazine_zip_path + packageFileName);
			// Only the final file is deleted; a leftover .tmp is kept. The result reports whether
			// the delete succeeded.
			if (path.exists())
				return path.delete();
			else
				return true;
		}
	}

	@Override
	public Boolean removePackage(String packageFileUrl) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			String packageFileName = Util.parsePackageName(packageFileUrl);

			// The partial .tmp is removed as well, so a later download starts from scratch.
			File path_tmp = new File(magazine_zip_path + packageFileName + ".tmp");
			if (path_tmp.exists())
				path_tmp.delete();

			File path = new File(magazine_zip_path + packageFileName);
			if (path.exists())
				path.delete();

			// Delete failures are ignored, so this always reports success.
			return true;
		}
	}

	@Override
	public void addMyMagazine(Magazine myMagazine) {
		magazineDao.addMagazine(myMagazine);
	}

	@Override
	public ArrayList<Magazine> getMyMagazines() {
		return magazineDao.getMyMagazines();
	}

	@Override
	public ArrayList<Magazine> findMyMagazinesByPackagefileUrl(String packageFileUrl) {
		return magazineDao.findMyMagazines(packageFileUrl);
	}

	@Override
	public void updateMyMagazineStatus(Magazine myMagazine) {
		magazineDao.updateMagazineStatus(myMagazine);
	}

	@Override
	public void deleteMyMagazine(Magazine myMagazine) {
		magazineDao.deleteMagazine(myMagazine);
		// The record goes first; its package URL then locates the files to delete.
		removePackage(myMagazine.getPackageUrl());
	}
}
