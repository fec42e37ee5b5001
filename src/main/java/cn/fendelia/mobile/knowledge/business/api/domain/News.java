/*
 * Holds one news item's id, title, summary, picture, source and date as strings. It parcels them
 * in a fixed order so whole lists can travel in Bundles, and NewsType writes them with
 * writeTypedList.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news item of a list page. Parcelable so it can be passed between Android components.
 */
public class News implements Parcelable{
	/**
	 * Required by Parcelable; rebuilds instances through the Parcel constructor.
	 */
	public static final Creator<News> CREATOR = new Creator<News>(){
		@Override
		public News createFromParcel(Parcel src) {
			// This is also the creator NewsType passes to createTypedArrayList to rebuild its
			// list.
			return new News(src);
		}

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}
	};
	
	private String id;
	private String title;
	private String summary;
	private String picture;
	private String source;
	private String date;
	
	/**
	 * No-arg constructor leaves all fields null.
	 */
	public News(){}
	public News(Parcel src){
		readFromParcel(src);
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * Picture and source have no getters here, so outside this class they only ride along in
	 * parcels.
	 */
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the same six fields in the same order as readFromParcel; changing one side alone
		// misreads the rest.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(picture);
		dest.writeString(source);
		dest.writeString(date);
	}
	private void readFromParcel(Parcel src){
		// Strings written as null come back as null.
		id = src.readString();
		title = src.readString();
		summary = src.readString();
		picture = src.readString();
		source = src.readString();
		date = src.readString();
	}
	
}
