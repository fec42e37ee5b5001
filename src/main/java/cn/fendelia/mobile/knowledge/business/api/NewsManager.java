package cn.fendelia.mobile.knowledge.business.api;

import cn.fendelia.mobile.knowledge.business.api.domain.News;
import cn.fendelia.mobile.knowledge.business.api.domain.NewsType;

import java.util.ArrayList;

/**
 * News is browsed by type first, then listed by type id in pages, with each item's body returned
 * as HTML text.
 */
public interface NewsManager extends BaseManager{

	/**
	 * 获取新闻类型列表
	 * @return
	 */
	public ArrayList<NewsType> getNewsTypeList();
	
	/**
	 * 获取新闻列表
	 * @param typeId 类型
	 * @param pageSize 每页记录数
	 * @param pageNo 页号
	 * @return
	 */
	public ArrayList<News> getNewsList(String typeId, int pageSize, int pageNo);
	
	/**
	 * 获取新闻内容
	 * @param itemId
	 * @return html网页
	 */
	public String getNewsContent(String itemId);
	
}
