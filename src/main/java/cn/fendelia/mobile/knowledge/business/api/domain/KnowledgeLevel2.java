/*
 * Second-level knowledge category that can hold children of the same type, marks main categories
 * with isTop, and starts in the collapsed display mode.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import java.util.ArrayList;

public class KnowledgeLevel2 extends KnowledgeLevelX {

	
	public static enum Mode{collapse, expand;}
	public boolean isTop;
	
	public KnowledgeLevel2(){
		mode = Mode.collapse;
	}
	public Mode mode;
	private ArrayList<KnowledgeLevel2> children;
	
	public ArrayList<KnowledgeLevel2> getChildren() {
		return children;
	}
	public void setChildren(ArrayList<KnowledgeLevel2> children) {
		this.children = children;
	}
}
