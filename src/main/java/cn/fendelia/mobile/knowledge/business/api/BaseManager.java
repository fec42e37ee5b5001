package cn.fendelia.mobile.knowledge.business.api;

import android.graphics.drawable.Drawable;

/**
 * Shared cache operations. Every manager here extends it except WeiboManager.
 */
public interface BaseManager {
	
	/**
	 * 下载文件
	 * @param fileUrl
	 * @throws Exception
	 */
	public void downloadFileToCache(String filePath, String fileUrl) throws Exception;
	
	/**
	 * 判断缓存文件是否存在
	 * @param filePath
	 * @return
	 */
	public Boolean isCachedFileExists(String filePath);
	
	/**
	 * 获取缓存图片
	 * @param filePath
	 * @param expectWidth 期望宽度
	 * @return
	 * @throws Exception
	 */
	public Drawable getCachedImage(String filePath, int expectWidth) throws Exception;

}
