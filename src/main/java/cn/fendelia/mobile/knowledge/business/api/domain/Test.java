/*
 * Holds one test's id, name, description, count and image as strings. It parcels them in a fixed
 * order so tests can be handed between screens in Intents.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One psychology test. count is kept as the text the server sends.
 */
public class Test implements Parcelable{
	/**
	 * Required by Parcelable; rebuilds instances through the Parcel constructor.
	 */
	public static final Creator<Test> CREATOR = new Creator<Test>(){
		@Override
		public Test createFromParcel(Parcel src) {
			// Called by the framework when it unparcels a Test from a Bundle or Intent.
			return new Test(src);
		}

		@Override
		public Test[] newArray(int size) {
			return new Test[size];
		}
	};
	
	private String id;
	private String name;
	private String desc;
	private String count;
	private String image;
	
	/**
	 * No-arg constructor leaves all fields null.
	 */
	public Test(){}
	public Test(Parcel src){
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
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	@Override
	public int describeContents() {
		// 0 since nothing here is a file descriptor.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match readFromParcel; a field added to one side only misreads every field
		// after it.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeString(count);
		dest.writeString(image);
	}
	private void readFromParcel(Parcel src){
		// Strings written as null come back as null.
		id = src.readString();
		name = src.readString();
		desc = src.readString();
		count = src.readString();
		image = src.readString();
	}
	
}
