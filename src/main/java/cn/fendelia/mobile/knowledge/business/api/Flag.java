package cn.fendelia.mobile.knowledge.business.api;

/**
 * Mutable holder passed into downloadPackageFile, so one object carries both the cancel request
 * and the remove-file choice.
 */
public class Flag{
	
	// Set on the UI thread and read by the download thread.
	private volatile boolean isCanceled = false;
	private volatile boolean removeFile = false;
	
	public Flag(boolean isCanceled){
		this.isCanceled = isCanceled;
	}
	
	public boolean isCanceled() {
		return isCanceled;
	}
	
	public void setIsCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	public boolean isRemoveFile() {
		return removeFile;
	}

	public void setRemoveFile(boolean removeFile) {
		this.removeFile = removeFile;
	}
	
}
