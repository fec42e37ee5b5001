/*
 * Holds one option's id, question id, name, lable and selected flag. The flag is the only state
 * that changes with the user's choice, and it is parcelled along with the text, so a chosen answer
 * survives a trip between screens.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a test question. selected is the user's choice, false at first; it is kept when
 * the option travels inside its question's parcel.
 */
public class TestQuestionOption implements Parcelable{
	/**
	 * Required by Parcelable; rebuilds instances through the Parcel constructor.
	 */
	public static final Creator<TestQuestionOption> CREATOR = new Creator<TestQuestionOption>(){
		@Override
		public TestQuestionOption createFromParcel(Parcel src) {
			// Used through TestQuestion's createTypedArrayList as well as for single options.
			return new TestQuestionOption(src);
		}

		@Override
		public TestQuestionOption[] newArray(int size) {
			return new TestQuestionOption[size];
		}
	};
	
	private String id;
	private String questionId;
	private String name;
	private String lable;
	private boolean selected;
	
	/**
	 * No-arg constructor leaves the text fields null and the option not selected.
	 */
	public TestQuestionOption(){}
	public TestQuestionOption(Parcel src){
		readFromParcel(src);
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * questionId has no getter here; it is only carried in parcels.
	 */
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLable() {
		return lable;
	}
	public void setLable(String lable) {
		this.lable = lable;
	}
	public boolean getSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(questionId);
		dest.writeString(name);
		dest.writeString(lable);
		// Written as 1 or 0. readFromParcel counts only 1 as selected, so any other int reads back
		// as false.
		dest.writeInt(selected ? 1 : 0);
	}
	private void readFromParcel(Parcel src){
		// Reads in writeToParcel's order; reading out of step would put text into the wrong fields
		// and misread the final int.
		id = src.readString();
		questionId = src.readString();
		name = src.readString();
		lable = src.readString();
		selected = src.readInt() == 1;
	}
	
}
