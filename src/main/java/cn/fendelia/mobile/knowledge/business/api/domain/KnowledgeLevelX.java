package cn.fendelia.mobile.knowledge.business.api.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable base of the knowledge tree entries below level one. isLeaf is "1" for a leaf and
 * "0" for a node that has children.
 */
public class KnowledgeLevelX implements Parcelable{
	
	/**
	 * Written first, to say which class the parcel was written from.
	 */
	private static final int KIND_LEVELX = 0;
	private static final int KIND_LEVEL2 = 1;
	
	/**
	 * Required by Parcelable. KnowledgeLevel2 has no CREATOR of its own, so Android finds this one
	 * through the subclass (a public static field is inherited). The kind written first tells it
	 * which class to rebuild, so a KnowledgeLevel2 comes back as a KnowledgeLevel2, with its mode,
	 * isTop and children.
	 */
	public static final Creator<KnowledgeLevelX> CREATOR = new Creator<KnowledgeLevelX>(){
		@Override
		public KnowledgeLevelX createFromParcel(Parcel src) {
			KnowledgeLevelX levelx;
			if(src.readInt() == KIND_LEVEL2){
				levelx = new KnowledgeLevel2();
			}else{
				levelx = new KnowledgeLevelX();
			}
			levelx.readFromParcel(src);
			return levelx;
		}

		@Override
		public KnowledgeLevelX[] newArray(int size) {
			return new KnowledgeLevelX[size];
		}
	};
	
	private String className;
	private String classNumber;
	private String classParentNumber;
	private String isLeaf;
	
	/**
	 * No-arg constructor leaves all fields null. KnowledgeLevel2 calls it.
	 */
	public KnowledgeLevelX(){}
	
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getClassNumber() {
		return classNumber;
	}
	public void setClassNumber(String classNumber) {
		this.classNumber = classNumber;
	}
	public void setClassParentNumber(String classParentNumber) {
		this.classParentNumber = classParentNumber;
	}
	public String getIsLeaf() {
		return isLeaf;
	}
	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this instanceof KnowledgeLevel2 ? KIND_LEVEL2 : KIND_LEVELX);
		dest.writeString(className);
		dest.writeString(classNumber);
		dest.writeString(classParentNumber);
		dest.writeString(isLeaf);
		if(this instanceof KnowledgeLevel2){
			KnowledgeLevel2 level2 = (KnowledgeLevel2) this;
			dest.writeInt(level2.isTop ? 1 : 0);
			dest.writeString(level2.mode == null ? null : level2.mode.name());
			// Each child writes its own kind first, and a null list or element is kept.
			dest.writeTypedList(level2.getChildren());
		}
	}
	/**
	 * Reads what writeToParcel wrote after the kind, which CREATOR has already read.
	 */
	private void readFromParcel(Parcel src){
		className = src.readString();
		classNumber = src.readString();
		classParentNumber = src.readString();
		isLeaf = src.readString();
		if(this instanceof KnowledgeLevel2){
			KnowledgeLevel2 level2 = (KnowledgeLevel2) this;
			level2.isTop = src.readInt() == 1;
			String mode = src.readString();
			level2.mode = (mode == null ? null : KnowledgeLevel2.Mode.valueOf(mode));
			ArrayList<KnowledgeLevelX> children = src.createTypedArrayList(CREATOR);
			if(children == null){
				level2.setChildren(null);
			}else{
				// Children were written by KnowledgeLevel2 objects, so they come back as such.
				ArrayList<KnowledgeLevel2> level2Children = new ArrayList<KnowledgeLevel2>(children.size());
				for (KnowledgeLevelX child : children) {
					level2Children.add((KnowledgeLevel2) child);
				}
				level2.setChildren(level2Children);
			}
		}
	}
	
}
