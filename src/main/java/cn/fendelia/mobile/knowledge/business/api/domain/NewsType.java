/*
 * A news type plus the news loaded for it so far. The mixed list reads useage to decide how to
 * draw it and reads the news list to fill it. clone lets callers change a copy's state or list
 * without touching the original, and the whole object, list included, travels in a parcel in a
 * fixed field order.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A news type with the news loaded for it so far. useage says how the mixed list shows it: 0 the
 * "more" row, 1 an expanded header, 2 a collapsed header. The news list may end with a null
 * element, which marks that more news exists.
 */
public class NewsType implements Parcelable, Cloneable{
	/**
	 * Required by Parcelable; rebuilds instances through the Parcel constructor.
	 */
	public static final Creator<NewsType> CREATOR = new Creator<NewsType>(){
		@Override
		public NewsType createFromParcel(Parcel src) {
			return new NewsType(src);
		}

		@Override
		public NewsType[] newArray(int size) {
			return new NewsType[size];
		}
	};
	
	private String id;
	private String name;
	/**
	 * Only the no-arg constructor defaults this to 2, so a parcelled copy keeps whatever value was
	 * written.
	 */
	private int useage;
	/**
	 * Written to the parcel as 1 or 0; there is no getter here.
	 */
	private boolean hasMore;
	private ArrayList<News> newsList;
	
	/**
	 * A new type is a collapsed header (useage 2) with no news loaded, so tapping it loads its
	 * first page.
	 */
	public NewsType(){
		this.useage = 2;
	}
	public NewsType(Parcel src){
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
	public int getUseage() {
		return useage;
	}
	public void setUseage(int useage) {
		this.useage = useage;
	}
	public ArrayList<News> getNewsList() {
		return newsList;
	}
	public void setNewsList(ArrayList<News> newsList) {
		this.newsList = newsList;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	
	/**
	 * The copy gets its own list holding the same News objects, so changing the copy's useage or
	 * list leaves this type unchanged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public NewsType clone() throws CloneNotSupportedException {
		// super.clone copies every field, so without the next step both objects would share one
		// list.
		NewsType newsType = (NewsType) super.clone();
		if(newsList != null){
			// A null list stays null in the copy; only a non-null list gets its own copy.
			newsType.newsList = (ArrayList<News>) newsList.clone();
		}
		return newsType;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(useage);
		// The boolean is written as int 1 or 0, and readFromParcel treats only 1 as true.
		dest.writeInt(hasMore ? 1 : 0);
		// A null list and null elements (the "more" marker) both survive the parcel.
		dest.writeTypedList(newsList);
	}
	private void readFromParcel(Parcel src){
		id = src.readString();
		name = src.readString();
		useage = src.readInt();
		hasMore = src.readInt() == 1;
		// Rebuilds each element through News.CREATOR, and gives null when a null list was written.
		newsList = src.createTypedArrayList(News.CREATOR);
	}
	
}
