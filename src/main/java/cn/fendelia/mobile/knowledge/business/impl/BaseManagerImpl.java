/*
 * Base layer for the app's data managers. It fetches XML either from bundled assets or by HTTP
 * POST, then hands a pull parser over that XML to a caller-supplied handler. It also keeps a file
 * cache on external storage and downloads files into it, resuming partial downloads. Subclasses
 * fix the cache folder and pass it to the protected overloads. Downloads write into a name ending
 * in ".tmp" and are renamed to the real name only when not cancelled, so a present final file is
 * treated as complete. Every path is built by plain concatenation, so each folder argument must
 * end with a separator.
 */
package cn.fendelia.mobile.knowledge.business.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.XRMobileApplication;
import cn.fendelia.mobile.knowledge.business.api.BaseManager;
import cn.fendelia.mobile.knowledge.business.api.Flag;
import cn.fendelia.mobile.knowledge.business.impl.http.AdvancedResponseHandler;
import cn.fendelia.mobile.knowledge.business.impl.xml.BaseXmlHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;

public abstract class BaseManagerImpl implements BaseManager {
	private final String tag = BaseManagerImpl.class.getName();

	/* 连接超时时间, ms */
	private final int conn_timeout = 12000;
	/**
	 * Read buffer for downloadFile; each loop pass writes and reports at most 16 KiB.
	 */
	protected final int buffer_size = 16 * 1024;

	public void callXMLWebService(String URL, BaseXmlHandler xHandler) throws Exception {
		if (URL.startsWith("assets://"))
			callAssetXMLWebService(URL, xHandler);
		else
			callHttpXMLWebService(URL, xHandler);
	}

	public void callAssetXMLWebService(String url, BaseXmlHandler xHandler) throws Exception {
		// Util.parstAssetsPath turns the URL into a path relative to the app's assets folder.
		String assetsPath = Util.parstAssetsPath(url);

		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		// The asset stream is read as UTF-8 no matter what the XML prolog declares.
		parser.setInput(XRMobileApplication.applicationContext.getAssets().open(assetsPath), "UTF-8"); //  设置输入流 并指定编码方式

		// Parsing is left to the handler; this method only supplies it with a positioned parser.
		xHandler.setXmlParser(parser);
	}

	public void callHttpXMLWebService(String URL, BaseXmlHandler xHandler) throws Exception {
		// 连接超时
		HttpParams my_httpParams = new BasicHttpParams();
		// The same 12000 ms applies to establishing the connection and to each socket read, so a
		// slow but steady response can still take longer in total.
		HttpConnectionParams.setConnectionTimeout(my_httpParams, conn_timeout);
		HttpConnectionParams.setSoTimeout(my_httpParams, conn_timeout);
		HttpClient httpclient = new DefaultHttpClient(my_httpParams);
		// 请求HTTP
		HttpPost httpRequest = new HttpPost(URL);
		// AdvancedResponseHandler turns the response into the String that is parsed below.
		ResponseHandler<String> httpHandler = new AdvancedResponseHandler();
		String httpResult;
		try {
			// 取得HttpResponse
			httpResult = httpclient.execute(httpRequest, httpHandler);
		} catch (Exception ex) {
			Log.e(tag, "callHttpXMLWebService | execute fail");
			Log.e(tag, Log.getStackTraceString(ex));
			// The error is logged and then rethrown, so callers still see the failure.
			throw ex;
		} finally {
			// The connection manager is shut down on both success and failure; this is fine
			// because the whole body has already been read into httpResult.
			httpclient.getConnectionManager().shutdown();
		}

		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		// No encoding is passed because the StringReader carries already-decoded characters.
		parser.setInput(new StringReader(httpResult)); // 设置输入流

		xHandler.setXmlParser(parser);
	}

	@Override
	abstract public Boolean isCachedFileExists(String fileName);

	@Override
	abstract public void downloadFileToCache(String fileName, String fileUrl) throws Exception;

	@Override
	abstract public Drawable getCachedImage(String imageFileName, int inSampleSize) throws Exception;

	/**
	 * Returns false whenever external storage is not mounted, even if the file exists.
	 */
	protected Boolean isCachedFileExists(String fileName, String cachePath) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		} else {
			File path = new File(cachePath + fileName);
			return path.exists();
		}
	}

	protected void downloadFileToCache(String filename, String fileUrl, String cachePath) throws Exception {
		// 检查本地'文件'是否存在
		int filesize = getLocalFileSize(filename, cachePath);
		// Only a missing or empty file is downloaded; an existing non-empty file is never
		// refreshed. Passing no callback, size or flag means no Range header, no progress messages
		// and no cancellation. A false result becomes an exception.
		if (filesize == 0) {
			// 下载缓存文件
			if (!downloadFile(filename, cachePath, fileUrl, null, 0, null))
				throw new Exception("download file failed");
		}
	}

	protected Drawable getCachedImage(String imageFileName, String cachePath, int inSampleSize) throws Exception {
		int filesize = getLocalFileSize(imageFileName, cachePath);
		// A missing or empty file fails here, before any stream is opened.
		if (filesize <= 0)
			throw new Exception("read file failed");

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoder keeps every n-th pixel in each direction; with 4, a 1600x1200 image decodes
		// as 400x300.
		options.inSampleSize = inSampleSize;
		// 载入缩略图
		FileInputStream in = new FileInputStream(cachePath + imageFileName);
		Bitmap preview_bitmap;
		try {
			preview_bitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		return new BitmapDrawable(preview_bitmap);
	}

	/**
	 * '文件'大小
	 * 
	 * @param targetFileName
	 * @param targetPath
	 */
	protected int getLocalFileSize(String targetFileName, String targetPath) throws Exception {
		File f = new File(targetPath + targetFileName);
		// A directory also yields 0, so 0 means "absent" and "empty" alike; the long length is
		// cast to int.
		if (f.exists() && f.isFile())
			return (int) f.length();
		else
			return 0;
	}

	/**
	 * '文件'大小
	 * 
	 * @param targetFileUrl
	 */
	protected int getRemoteFileSize(String targetFileUrl) throws Exception {
		int result;

		try {
			URL url = new URL(targetFileUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// getContentLength gives -1 when the server sends no length, and that value is
			// returned as is.
			result = urlConnection.getContentLength();
			urlConnection.disconnect();
		} catch (Exception ex) {
			Log.e(tag, "getRemoteFileSize | fail");
			Log.e(tag, Log.getStackTraceString(ex));
			// Any failure, including a malformed URL, reports 0.
			result = 0;
		}

		return result;
	}

	/**
	 * 下载'文件'，断点续传
	 * 
	 * @param fileName
	 *            '文件'名
	 * @param localPath
	 *            本地存放路径
	 * @param fileUrl
	 *            远程'文件'URL地址
	 * @param callback
	 *            回调
	 */
	protected boolean downloadFile(String fileName, String localPath, String fileUrl, Handler callback, int remoteFileSize, Flag flag) {
		// The body is written to the ".tmp" path and renamed to the final path only after a
		// download that was not cancelled.
		String localFilePath = localPath + fileName;
		String tempFilePath = localPath + fileName + ".tmp";
		RandomAccessFile tempfile_write = null;

		try {
			// Both paths are resolved canonically. A file name whose parent-directory steps lead
			// outside localPath is rejected before anything is created.
			if (!isInsideFolder(new File(localFilePath), localPath) || !isInsideFolder(new File(tempFilePath), localPath)) {
				Log.e(tag, "download file | invalid file name");
				return false;
			}

			int offset = 0; // 断点续传
			int totalLength = 0; // '文件'总大小

			// 下载
			File tempFile_read = new File(tempFilePath);
			URL url = new URL(fileUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			// 设置范围，格式为Range：bytes x-y;
			if (tempFile_read.exists()) {
				// Resuming needs both a leftover .tmp file and a known remote size. Otherwise
				// offset stays 0 and no Range header is sent.
				if (remoteFileSize > 0) {
					totalLength = remoteFileSize;

					int toReadLength = totalLength - 1;
					offset = (int) tempFile_read.length();

					// With a remote size of 1000 and 400 bytes already in .tmp, this asks for
					// "bytes=400-999".
					urlConnection.setRequestProperty("RANGE", "bytes=" + offset + "-" + toReadLength);
				}
			} else {
				tempFile_read.createNewFile(); // 如果不存在就新建一个
			}

			// A fresh download takes its total from the response, which may be -1 if the server
			// sends no length.
			if (totalLength == 0)
				totalLength = urlConnection.getContentLength();

			tempfile_write = new RandomAccessFile(tempFilePath, "rw");
			// Writing resumes right after the bytes already on disk, in line with the requested
			// range.
			if (offset > 0)
				tempfile_write.seek(offset);

			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			try {
				byte[] buffer = new byte[buffer_size];
				int bufferLength;
				int currentLength = 0;

				// 循环下载
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					// Cancellation is checked only after a read returns, so a blocked read delays
					// it. The bytes of that last read are dropped.
					if (flag != null && flag.isCanceled())
						break;

					tempfile_write.write(buffer, 0, bufferLength);
					currentLength += bufferLength;

					if (callback != null) {
						Message msg = callback.obtainMessage();
						Bundle data = new Bundle();
						data.putString("fileUrl", fileUrl);
						data.putInt("totalLength", totalLength);
						// Progress counts the resumed offset. In the 400-of-1000 example, the
						// first 16 KiB chunk cannot arrive since only 600 remain; a 600-byte read
						// reports 1000 of 1000.
						data.putInt("currentLength", offset + currentLength);
						msg.setData(data);
						callback.sendMessage(msg);
					}
				}

				if (flag != null && flag.isCanceled())
					Log.w(tag, "download file | is canceled");
			} finally {
				inputStream.close();
			}
		} catch (MalformedURLException ex) {
			// Every failure returns false and leaves the .tmp file in place, so a later call can
			// resume from it.
			Log.e(tag, "download file | fail");
			Log.e(tag, Log.getStackTraceString(ex));
			return false;
		} catch (IOException ex) {
			Log.e(tag, "download file | fail");
			Log.e(tag, Log.getStackTraceString(ex));
			return false;
		} catch (Throwable ex) {
			Log.e(tag, "download file | fail");
			Log.e(tag, Log.getStackTraceString(ex));
			return false;
		} finally {
			try {
				if (tempfile_write != null)
					tempfile_write.close();
			} catch (MalformedURLException ex) {
				Log.e(tag, "download file | fail");
				Log.e(tag, Log.getStackTraceString(ex));
				return false;
			} catch (IOException ex) {
				Log.e(tag, "download file | fail");
				Log.e(tag, Log.getStackTraceString(ex));
				return false;
			} catch (Throwable ex) {
				Log.e(tag, "download file | fail");
				Log.e(tag, Log.getStackTraceString(ex));
				return false;
			}
		}

		// A cancelled download keeps its .tmp file for resuming unless the flag asks for removal.
		// Otherwise the .tmp replaces the final file.
		if (flag != null && flag.isCanceled()) {
			if (flag.isRemoveFile())
				new File(tempFilePath).delete();
		} else {
			// 覆盖文件
			new File(tempFilePath).renameTo(new File(localFilePath));
		}
		// A cancelled download also returns true, so the caller must check the flag itself.
		return true;
	}

	private boolean isInsideFolder(File file, String folder) throws IOException {
		// An empty folder string stands for the current directory.
		String base = new File(folder.length() == 0 ? "." : folder).getCanonicalPath();
		// The trailing separator stops a sibling folder with a longer name, such as "cache2" next
		// to "cache", from passing the prefix test.
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
