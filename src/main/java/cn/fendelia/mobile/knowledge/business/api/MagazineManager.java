package cn.fendelia.mobile.knowledge.business.api;

import android.os.Handler;

import cn.fendelia.mobile.knowledge.business.api.domain.Magazine;
import cn.fendelia.mobile.knowledge.business.api.domain.MagazineContent;

import java.util.ArrayList;

/**
 * Two sides. The "my magazines" records are added, updated, deleted and found by package URL. The
 * full catalogue is paged by start and end numbers. Package lifecycle: download, existence check,
 * loadPackageFile to read the zip, then removePackage or removeBrokenPackage. onLoading is the
 * Flag used to stop a download.
 */
public interface MagazineManager extends BaseManager{

	/**
	 * [我的期刊]获取
	 * @return
	 */
	public ArrayList<Magazine> getMyMagazines();
	
	/**
	 * [我的期刊]增加
	 * @param magazine
	 */
	public void addMyMagazine(Magazine magazine);
	
	/**
	 * [我的期刊]更新状态
	 * @param magazine
	 */
	public void updateMyMagazineStatus(Magazine magazine);
	
	/**
	 * [我的期刊]删除
	 * @param magazine
	 */
	public void deleteMyMagazine(Magazine magazine);
	
	/**
	 * 根据packageFile获取magazine列表
	 * @param packageFileUrl
	 * @return
	 */
	public ArrayList<Magazine> findMyMagazinesByPackagefileUrl(String packageFileUrl);
	
	/**
	 * 获取全部期刊列表
	 * @return 
	 */
	public ArrayList<Magazine> getMagazines_ALL(int startNumber, int endNumber);
	
	/**
	 * 获取已下载的期刊列表
	 * @return 
	 */
	public ArrayList<Magazine> getMagazines_DLED(int startNumber, int endNumber);

	/**
	 * 下载压缩包文件
	 * @param url
	 * @param handler 状态处理消息
	 * @param onLoading 停止下载标识
	 */
	public void downloadPackageFile(String url, Handler handler, Flag onLoading)
			throws Exception;
	
	/**
	 * 删除打包文件
	 * 
	 * @param filePath
	 * @return
	 */
	public Boolean removePackage(String filePath);
	
	/**
	 * 删除已下载的损坏打包文件
	 * @param filePath
	 * @return
	 */
	public Boolean removeBrokenPackage(String filePath);

	/**
	 * 判断压缩包文件是否存在
	 * @param url
	 * @return
	 */
	public Boolean isPackageFileExists(String url);
	
	/**
	 * 解析压缩包，获取期刊内容
	 * @param packageFile
	 * @return
	 */
	public MagazineContent loadPackageFile(String packageFile) throws Exception;
}
