/*
 * Holds a test category's id, name and image and parcels them in a fixed order. TestTypesActivity
 * receives a list of these and passes one on as an Intent extra.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of psychology tests.
 */
public class TestType implements Parcelable{
	/**
	 * Required by Parcelable; rebuilds instances through the Parcel constructor.
	 */
	public static final Creator<TestType> CREATOR = new Creator<TestType>(){
		@Override
		public TestType createFromParcel(Parcel src) {
			return new TestType(src);
		}

		@Override
		public TestType[] newArray(int size) {
			return new TestType[size];
		}
	};
	
	private String id;
	private String name;
	private String image;
	
	/**
	 * No-arg constructor leaves all fields null.
	 */
	public TestType(){}
	public TestType(Parcel src){
		readFromParcel(src);
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the same order readFromParcel reads them, since a parcel carries no field
		// names.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(image);
	}
	private void readFromParcel(Parcel src){
		// Strings written as null come back as null, so an unset image stays null.
		id = src.readString();
		name = src.readString();
		image = src.readString();
	}
	
}
