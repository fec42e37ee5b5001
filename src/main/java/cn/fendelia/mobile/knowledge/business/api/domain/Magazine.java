/*
 * Models one magazine issue together with its package download state. Status codes, progress and
 * size track a download, and the format helpers turn the raw timestamp, percentage and byte count
 * into display text. The Parcel constructor and writeToParcel carry all ten fields in one fixed
 * order.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Magazine implements Parcelable{

	//未下载
	public static final int STATUS_NOTSTART = 0;
	//下载成功
	public static final int STATUS_SUCCESSED = 2;
	//下载失败
	public static final int STATUS_FAILED = -2;
	//已暂停
	public static final int STATUS_PAUSED = -1;
	//下载中
	public static final int STATUS_INPROGRESS = 1;
	
	private static String tag = Magazine.class.getName();
	/**
	 * Input pattern includes time and milliseconds; output keeps only year, month and day.
	 */
	private static SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static final Creator<Magazine> CREATOR = new Creator<Magazine>() {
		@Override
		public Magazine createFromParcel(Parcel src) {
			return new Magazine(src);
		}

		@Override
		public Magazine[] newArray(int size) {
			return new Magazine[size];
		}
	};
	private Integer id;
	private String name;
	private String number;
	private String updatedate;
	private String shortdesc;
	private String thumbnailUrl;
	private String packageUrl;
	private Integer progress; // 下载进度
	private Integer size; // 文件总大小
	private Integer status; // 下载状态未开始:0;成功:2;失败;-2;暂停:-1;进行中:1;
	
	/**
	 * id -1 and the initStatus defaults mark a record that has not been stored or downloaded.
	 */
	public Magazine(){
		this.id = -1;
		this.initStatus();
	}
	
	/**
	 * Resets download tracking: not started, with progress and size both -1.
	 */
	public void initStatus(){
		this.status = STATUS_NOTSTART;
		this.progress = -1;
		this.size = -1;
	}
	
	public Magazine(Parcel src){
		this.readFromParcel(src);
	}
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	
	public String getUpdatedate() {
		return updatedate;
	}
	public String getFormattedUpdatedate() {
		// A null or unparseable updatedate is caught and logged, leaving the empty string as the
		// result.
		String outVal = "";
		try{
			Date date = inFormat.parse(this.updatedate);
			outVal = outFormat.format(date);
		}
		catch(Exception e){
			Log.e(tag, "getFormattedUpdatedate error");
			Log.e(tag, Log.getStackTraceString(e));
		}
		return outVal;
	}
	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}
	public String getShortdesc() {
		return shortdesc;
	}
	public void setShortdesc(String shortdesc) {
		this.shortdesc = shortdesc;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public String getPackageUrl() {
		return packageUrl;
	}
	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}
	public Integer getProgress() {
		return progress;
	}
	public String getFormattedProgress() {
		String outStr = "0%";
		// Zero, negative or the -1 default all show "0%"; a progress of 45 shows "45%".
		if(this.progress > 0) outStr = this.progress +"%";
		return outStr;
	}
	public void setProgress(Integer progress) {
		this.progress = progress;
	}
	public Integer getSize() {
		return size;
	}
	
	public String getFormattedSize() {
		// Whole megabytes, then two decimals truncated, not rounded: 1572864 bytes gives 1 and
		// 524288*100/1048576 = 50, so "1.50 M"; 1100000 gives remainder 51424, decimal 4, padded
		// to "1.04 M". The default -1 gives 0 and -100/1048576 = 0, so "0.00 M".
		int unitVal = 1024*1024;
		int intPart = this.size/unitVal;
		int decPart = (this.size - intPart*unitVal)*100/(unitVal);
		StringBuilder str = new StringBuilder();
		str.append(intPart);
		str.append(".");
		// 两位小数，不足补零
		if(decPart >= 0 && decPart < 10) str.append("0");
		str.append(decPart);
		str.append(" M");
		return str.toString();
	}
	
	public void setSize(Integer size) {
		this.size = size;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// progress, size and status are unboxed here, in the same order readFromParcel reads them.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.number);
		dest.writeString(this.updatedate);
		dest.writeString(this.shortdesc);
		dest.writeString(this.thumbnailUrl);
		dest.writeString(this.packageUrl);
		dest.writeInt(this.progress);
		dest.writeInt(this.size);
		dest.writeInt(this.status);
	}
	private void readFromParcel(Parcel src){
		this.id = src.readInt();
		this.name = src.readString();
		this.number = src.readString();
		this.updatedate = src.readString();
		this.shortdesc = src.readString();
		this.thumbnailUrl = src.readString();
		this.packageUrl = src.readString();
		this.progress = src.readInt();
		this.size = src.readInt();
		this.status = src.readInt();
	}
}
