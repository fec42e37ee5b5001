/*
 * Holds one tree entry's name, number, parent number and leaf flag. It writes them to a parcel in
 * a fixed order that the Parcel constructor reads back.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable base of the knowledge tree entries below level one. isLeaf is "1" for a leaf and
 * "0" for a node that has children. Only these fields travel in a parcel; the tree state of
 * KnowledgeLevel2 stays with the screen that built it.
 */
public class KnowledgeLevelX implements Parcelable{
	/**
	 * Required by Parcelable; rebuilds instances through the Parcel constructor.
	 */
	public static final Creator<KnowledgeLevelX> CREATOR = new Creator<KnowledgeLevelX>(){
		@Override
		public KnowledgeLevelX createFromParcel(Parcel src) {
			// Used by the framework when a Bundle or Intent unparcels this type.
			return new KnowledgeLevelX(src);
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
	public KnowledgeLevelX(Parcel src){
		readFromParcel(src);
	}
	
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
	/**
	 * The parent number has no getter here, so it is only carried in parcels.
	 */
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
		// 0 since no file descriptors are written.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match readFromParcel; a mismatch shifts every later string
		// into the wrong field.
		dest.writeString(className);
		dest.writeString(classNumber);
		dest.writeString(classParentNumber);
		dest.writeString(isLeaf);
	}
	private void readFromParcel(Parcel src){
		// A string written as null reads back as null, so an unset isLeaf stays null rather than
		// becoming "0".
		className = src.readString();
		classNumber = src.readString();
		classParentNumber = src.readString();
		isLeaf = src.readString();
	}
	
}
