package cn.fendelia.mobile.knowledge.business.api;

/**
 * Does not extend BaseManager, so it has no cache operations.
 */
public interface WeiboManager{
	/**
	 * 获取用户名称
	 * @param uid
	 * @return
	 */
	public String getScreenName(String uid);
}
