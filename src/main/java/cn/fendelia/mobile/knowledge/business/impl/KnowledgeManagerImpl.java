/*
 * Knowledge-base access built on the base manager. It fetches the root categories, the child trees
 * and the leaf content as XML through callXMLWebService, with one XML handler per call. Image
 * caching is delegated to the base class with a fixed knowledge cache folder. Each failure is
 * logged and turned into a null result.
 */
package cn.fendelia.mobile.knowledge.business.impl;

import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.KnowledgeManager;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeContent;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel1;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel2;
import cn.fendelia.mobile.knowledge.business.impl.xml.KnowledgeContentXMLHandler;
import cn.fendelia.mobile.knowledge.business.impl.xml.KnowledgeLevel1XMLHandler;
import cn.fendelia.mobile.knowledge.business.impl.xml.KnowledgeLevel2XMLHandler;

import java.util.ArrayList;

public class KnowledgeManagerImpl extends BaseManagerImpl implements KnowledgeManager {
	/**
	 * Created on first use by getInstance and reused afterwards.
	 */
	private static KnowledgeManagerImpl instance = null;
	private final String tag = KnowledgeManagerImpl.class.getName();

	private final String get_level1_url = "http://app.knowledge-portal.example/kbmsAction.do?method=listRoot";
	private final String get_level2_url = "http://app.knowledge-portal.example/kbmsAction.do?method=listChildren&classnumber=[classnumber]";
	private final String get_content_url = "http://app.knowledge-portal.example/kbmsAction.do?method=showLeaf&classnumber=[classnumber]";

	private final String knowledge_base_path = "/sdcard/XRMobile/KNOWLEDGE/knowledge/";
	/**
	 * Ends with a separator because the base class appends file names directly.
	 */
	private final String knowledge_cache_path = knowledge_base_path + "cache/";
	
	private KnowledgeManagerImpl() {
	}

	public static KnowledgeManagerImpl getInstance() {
		if (instance == null)
			instance = new KnowledgeManagerImpl();
		return instance;
	}

	@Override
	public ArrayList<KnowledgeLevel1> getLevel1List() {
		KnowledgeLevel1XMLHandler handler = new KnowledgeLevel1XMLHandler();
		try {
			// The handler's list is read only after callXMLWebService returns, which is when the
			// handler has its parser.
			callXMLWebService(get_level1_url, handler);
			return handler.getKnowledgeLevel1List();
		} catch (Exception ex) {
			Log.e(tag, "getLevel1List failed");
			Log.e(tag, Log.getStackTraceString(ex));
			return null;
		}
	}

	@Override
	public ArrayList<KnowledgeLevel2> getLevel2List(String parentClassNumber, boolean isTop) {
		KnowledgeLevel2XMLHandler handler = new KnowledgeLevel2XMLHandler();
		// The flag is only passed on to the handler; nested fetches below always pass false.
		handler.isTop = isTop;
		try {
			// The "[classnumber]" placeholder is replaced with the raw class number, without URL
			// encoding.
			callXMLWebService(get_level2_url.replace("[classnumber]", parentClassNumber), handler);
			ArrayList<KnowledgeLevel2> knowledgeLevel2List = handler.getKnowledgeLevel2List();

			// 向下迭代多层
			for (KnowledgeLevel2 level2 : knowledgeLevel2List) {
				// The expansion works on grandchildren: a non-leaf child ("0") whose children came
				// in the same XML has each of its non-leaf children fetched. Each fetch recurses
				// the same way, so the whole subtree ends up loaded, at one request per expanded
				// node.
				if (level2.getIsLeaf().equals("0") && level2.getChildren() != null) {
					for (KnowledgeLevel2 level3 : level2.getChildren()) {
						if (level3.getIsLeaf().equals("0")) {
							ArrayList<KnowledgeLevel2> level4List = getLevel2List(level3.getClassNumber(), false);
							// One failed nested fetch discards the whole tree and returns null
							// instead of a partial tree.
							if (level4List == null)
								return null;

							level3.setChildren(level4List);
						}
					}
				}
			}

			return knowledgeLevel2List;
		} catch (Exception ex) {
			Log.e(tag, "getLevel2List failed");
			Log.e(tag, Log.getStackTraceString(ex));
			return null;
		}
	}

	@Override
	public KnowledgeContent getContent(String classNumber) {
		KnowledgeContentXMLHandler handler = new KnowledgeContentXMLHandler();
		try {
			callXMLWebService(get_content_url.replace("[classnumber]", classNumber), handler);
			return handler.getKnowledgeContent();
		} catch (Exception ex) {
			Log.e(tag, "getContent failed");
			Log.e(tag, Log.getStackTraceString(ex));
			return null;
		}
	}

	@Override
	public Boolean isCachedFileExists(String imageFileName){
		// Same check as the base class, against the knowledge cache folder.
		return super.isCachedFileExists(imageFileName, knowledge_cache_path);
	}
	
	/**
	 * 缓存'文件'
	 * 
	 * @param fileUrl
	 */
	@Override
	public void downloadFileToCache(String fileName, String fileUrl) throws Exception {
		super.downloadFileToCache(fileName, fileUrl, knowledge_cache_path);
	}
	
	/**
	 * 显示图片
	 * 
	 * @param imageFileName
	 */
	@Override
	public Drawable getCachedImage(String imageFileName, int inSampleSize) throws Exception {
		return super.getCachedImage(imageFileName, knowledge_cache_path, inSampleSize);
	}
}
