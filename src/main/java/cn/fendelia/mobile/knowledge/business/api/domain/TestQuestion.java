/*
 * Holds a question's id, test id, number, name and options. It parcels all of them, rebuilding the
 * options through TestQuestionOption.CREATOR, so a question and its answers travel together.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One question of a test with its options.
 */
public class TestQuestion implements Parcelable{
	/**
	 * Required by Parcelable; rebuilds instances through the Parcel constructor.
	 */
	public static final Creator<TestQuestion> CREATOR = new Creator<TestQuestion>(){
		@Override
		public TestQuestion createFromParcel(Parcel src) {
			return new TestQuestion(src);
		}

		@Override
		public TestQuestion[] newArray(int size) {
			return new TestQuestion[size];
		}
	};
	
	private String id;
	private String testId;
	private String number;
	private String name;
	private ArrayList<TestQuestionOption> options;
	
	/**
	 * No-arg constructor leaves all fields null.
	 */
	public TestQuestion(){}
	public TestQuestion(Parcel src){
		readFromParcel(src);
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * testId and number have only setters here; outside this class they only travel in parcels.
	 */
	public void setTestId(String testId) {
		this.testId = testId;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<TestQuestionOption> getOptions() {
		return options;
	}
	/**
	 * Stores the given list itself, so later changes the caller makes to that list show here too.
	 */
	public void setOptions(ArrayList<TestQuestionOption> options) {
		this.options = options;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The four strings go before the options list, and readFromParcel must read them in this
		// same order.
		dest.writeString(id);
		dest.writeString(testId);
		dest.writeString(number);
		dest.writeString(name);
		// The options go with their selected state; a null list stays null.
		dest.writeTypedList(options);
	}
	private void readFromParcel(Parcel src){
		id = src.readString();
		testId = src.readString();
		number = src.readString();
		name = src.readString();
		// Gives null when a null list was written, so getOptions can then return null.
		options = src.createTypedArrayList(TestQuestionOption.CREATOR);
	}
	
}
