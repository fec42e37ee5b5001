/*
 * Serves news through one shared instance: the news type list, pages of news summaries and the
 * text of one news item each come from callXMLWebService filling a fresh XML handler, and images
 * go through the base class cache in the news/cache/ folder. Every fetch catches any exception,
 * logs it and returns null, so callers must treat null as a failure and not as an empty result.
 */
package cn.fendelia.mobile.knowledge.business.impl;

import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.NewsManager;
import cn.fendelia.mobile.knowledge.business.api.domain.News;
import cn.fendelia.mobile.knowledge.business.api.domain.NewsType;
import cn.fendelia.mobile.knowledge.business.impl.xml.NewsContentXMLHandler;
import cn.fendelia.mobile.knowledge.business.impl.xml.NewsTypeXMLHandler;
import cn.fendelia.mobile.knowledge.business.impl.xml.NewsXMLHandler;

import java.util.ArrayList;

public class NewsManagerImpl extends BaseManagerImpl implements NewsManager {

	private static NewsManagerImpl instance = null;
	private final String tag = NewsManagerImpl.class.getName();
	
	/**
	 * Appended to the shared base folder, so it must stay in step with the news/cache/ entry in
	 * DBUtil's folder list.
	 */
	private final String news_cache_dir = "news/cache/";
	
	private final String get_news_types_url = "assets://news/cache/news_type_list.xml";
	private final String get_news_list_url = "http://app.knowledge-host.example/spider.do?method=Test&page=[pageNo]&listsize=[pagaSize]&newstype=[newsTypeId]&querystring=";
	private final String get_news_content_url = "http://app.knowledge-host.example/spider.do?method=getSpiderNewsFromMobile&newsid=[newsId]";
	
	private NewsManagerImpl() {}
	
	public static NewsManagerImpl getInstance() {
		if(instance == null) {
			instance = new NewsManagerImpl();
		}
		return instance;
	}
	
	@Override
	public Boolean isCachedFileExists(String imageFileName) {
		return super.isCachedFileExists(imageFileName, "/sdcard/XRMobile/KNOWLEDGE/" + news_cache_dir);
	}

	@Override
	public void downloadFileToCache(String imageFileName, String imageFileUrl) throws Exception {
		super.downloadFileToCache(imageFileName, imageFileUrl, "/sdcard/XRMobile/KNOWLEDGE/" + news_cache_dir);
	}
	
	@Override
	public Drawable getCachedImage(String imageFileName, int inSampleSize)
			throws Exception {
		return super.getCachedImage(imageFileName, "/sdcard/XRMobile/KNOWLEDGE/" + news_cache_dir, inSampleSize);
	}
	
	@Override
	public ArrayList<NewsType> getNewsTypeList() {
		ArrayList<NewsType> ret = null;
		// A new handler per call keeps results from separate requests apart.
		NewsTypeXMLHandler handler = new NewsTypeXMLHandler();
		
		try {
			callXMLWebService(get_news_types_url, handler);
			ret = handler.getNewsTypeList();
		} catch (Exception ex) {
			Log.e(tag, "getNewsTypeList failed");
			Log.e(tag, Log.getStackTraceString(ex));
			ret = null;
		}
		
		return ret;
	}

	@Override 
	public ArrayList<News> getNewsList(String newsTypeId, int pageSize, int pageNo) {
		ArrayList<News> ret = null;
		// The handler is given the page size and number as the URL is. Placeholders are replaced
		// literally: pageNo 2, pageSize 20 and type 5 yield page=2&listsize=20&newstype=5, and a
		// null type id becomes the text null.
		NewsXMLHandler handler = new NewsXMLHandler(pageSize, pageNo);
		String url = get_news_list_url.replace("[pageNo]", String.valueOf(pageNo))
														.replace("[pagaSize]", String.valueOf(pageSize))
														.replace("[newsTypeId]", String.valueOf(newsTypeId));
		
		try {
			callXMLWebService(url, handler);
			ret = handler.getNewsList();
		} catch (Exception ex) {
			Log.e(tag, "getNewsList failed");
			Log.e(tag, Log.getStackTraceString(ex));
			ret = null;
		}
		
		return ret;
	}

	@Override
	public String getNewsContent(String newsId) {
		String ret = null;
		NewsContentXMLHandler handler = new NewsContentXMLHandler();
		String url = get_news_content_url.replace("[newsId]", String.valueOf(newsId));
		
		try {
			callXMLWebService(url, handler);
			ret = handler.getNewsContent();
		} catch (Exception ex) {
			Log.e(tag, "getNewsContent failed");
			Log.e(tag, Log.getStackTraceString(ex));
			ret = null;
		}
		
		return ret;
	}

}
