/*
 * Carries one leaf's seven text fields between components. writeToParcel and readFromParcel handle
 * the fields in one fixed order, which the Parcel constructor relies on. The class name, number
 * and parent number have setters but no getters here, so they are only carried along in parcels.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of one knowledge leaf, in four HTML parts. Parcelable so it can be posted in a Bundle.
 */
public class KnowledgeContent implements Parcelable{
	/**
	 * Required by Parcelable; rebuilds instances through the Parcel constructor.
	 */
	public static final Creator<KnowledgeContent> CREATOR = new Creator<KnowledgeContent>(){
		// Called by Android when it unparcels one of these, either alone or inside a typed list.
		@Override
		public KnowledgeContent createFromParcel(Parcel src) {
			return new KnowledgeContent(src);
		}

		@Override
		public KnowledgeContent[] newArray(int size) {
			// Creates the typed array Android fills when a parcel holds an array of these.
			return new KnowledgeContent[size];
		}
	};
	
	private String className;
	private String classNumber;
	private String classParentNumber;
	private String content1;
	private String content2;
	private String content3;
	private String content4;
	
	/**
	 * No-arg constructor leaves all fields null.
	 */
	public KnowledgeContent(){}
	/**
	 * Reads the fields back in the same order writeToParcel wrote them.
	 */
	public KnowledgeContent(Parcel src){
		readFromParcel(src);
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	public void setClassNumber(String classNumber) {
		this.classNumber = classNumber;
	}
	public void setClassParentNumber(String classParentNumber) {
		this.classParentNumber = classParentNumber;
	}
	public String getContent1() {
		return content1;
	}
	public void setContent1(String content1) {
		this.content1 = content1;
	}
	public String getContent2() {
		return content2;
	}
	public void setContent2(String content2) {
		this.content2 = content2;
	}
	public String getContent3() {
		return content3;
	}
	public void setContent3(String content3) {
		this.content3 = content3;
	}
	public String getContent4() {
		return content4;
	}
	public void setContent4(String content4) {
		this.content4 = content4;
	}
	@Override
	public int describeContents() {
		// 0 because no field is a file descriptor.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match readFromParcel exactly. A new field has to be added at the same
		// place in both methods, or every later field reads the wrong value.
		dest.writeString(className);
		dest.writeString(classNumber);
		dest.writeString(classParentNumber);
		dest.writeString(content1);
		dest.writeString(content2);
		dest.writeString(content3);
		dest.writeString(content4);
	}
	private void readFromParcel(Parcel src){
		className = src.readString();
		classNumber = src.readString();
		classParentNumber = src.readString();
		content1 = src.readString();
		content2 = src.readString();
		content3 = src.readString();
		content4 = src.readString();
	}
	
}
