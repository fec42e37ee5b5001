/*
 * Holds the score, result and detail text of a finished test as strings and parcels them in a
 * fixed order.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result the server computes for a test's answers: the score, a short result and its detail.
 */
public class TestResult implements Parcelable{
	/**
	 * Required by Parcelable; rebuilds instances through the Parcel constructor.
	 */
	public static final Creator<TestResult> CREATOR = new Creator<TestResult>(){
		@Override
		public TestResult createFromParcel(Parcel src) {
			// Called by the framework to rebuild a result from a Bundle or Intent.
			return new TestResult(src);
		}

		@Override
		public TestResult[] newArray(int size) {
			return new TestResult[size];
		}
	};
	
	private String score;
	private String result;
	private String resultDetail;
	
	/**
	 * No-arg constructor leaves all fields null.
	 */
	public TestResult(){}
	public TestResult(Parcel src){
		readFromParcel(src);
	}
	
	/**
	 * score has only a setter here; it is carried in parcels but never read back through this
	 * class.
	 */
	public void setScore(String score) {
		this.score = score;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getResultDetail() {
		return resultDetail;
	}
	public void setResultDetail(String resultDetail) {
		this.resultDetail = resultDetail;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match readFromParcel, or the fields are read into the wrong places.
		dest.writeString(score);
		dest.writeString(result);
		dest.writeString(resultDetail);
	}
	private void readFromParcel(Parcel src){
		// Strings written as null come back as null.
		score = src.readString();
		result = src.readString();
		resultDetail = src.readString();
	}
	
}
