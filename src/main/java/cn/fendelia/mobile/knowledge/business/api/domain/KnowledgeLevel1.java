/*
 * Holds one first-level knowledge category (name, number and picture as strings) and lets it be
 * passed between Android components as a Parcelable. CREATOR rebuilds each instance through the
 * Parcel constructor, which reads the fields back in the order writeToParcel wrote them.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class KnowledgeLevel1 implements Parcelable{
	/**
	 * Android looks up this static field by name to unparcel the type.
	 */
	public static final Creator<KnowledgeLevel1> CREATOR = new Creator<KnowledgeLevel1>(){
		@Override
		public KnowledgeLevel1 createFromParcel(Parcel src) {
			return new KnowledgeLevel1(src);
		}

		@Override
		public KnowledgeLevel1[] newArray(int size) {
			return new KnowledgeLevel1[size];
		}
	};
	
	private String className;
	private String classNumber;
	private String classPicture;
	
	public KnowledgeLevel1(){}
	public KnowledgeLevel1(Parcel src){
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
	public String getClassPicture() {
		return classPicture;
	}
	public void setClassPicture(String classPicture) {
		this.classPicture = classPicture;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match readFromParcel exactly; Parcel strings carry no names, so reordering
		// only one side swaps the fields on arrival.
		dest.writeString(className);
		dest.writeString(classNumber);
		dest.writeString(classPicture);
	}
	private void readFromParcel(Parcel src){
		className = src.readString();
		classNumber = src.readString();
		classPicture = src.readString();
	}
	
}
