/*
 * Declares the knowledge-base queries: first-level categories, the second-level categories under
 * one first-level id (optionally only the main ones), and the content of one item by id, plus the
 * cache methods inherited from BaseManager.
 */
package cn.fendelia.mobile.knowledge.business.api;

import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeContent;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel1;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel2;

import java.util.ArrayList;

public interface KnowledgeManager extends BaseManager{

	/**
	 * 获取一级类别集合
	 * @return
	 */
	public ArrayList<KnowledgeLevel1> getLevel1List();
	
	/**
	 * 获取二级类别集合
	 * @param isTop 是否获取主要分类
	 * @return
	 */
	public ArrayList<KnowledgeLevel2> getLevel2List(String level1Id, boolean isTop);
	
	/**
	 * 获取知识内容
	 * @param itemId
	 * @return
	 */
	public KnowledgeContent getContent(String itemId);
}
