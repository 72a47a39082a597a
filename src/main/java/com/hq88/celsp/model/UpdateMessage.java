/*
 * Carries app update data on top of ModelBase: the app name, a low and a high version string, a
 * download URL and a version id, each with a plain setter and getter.
 */
package com.hq88.celsp.model;

public class UpdateMessage extends ModelBase {

	/**
	 * Both versions are text; String comparison orders "10" before "9", so numeric ordering needs
	 * parsing by the caller.
	 */
	private String lowVersion;
	private String highVersion;
	private String appName;
	private String downloadUrl;
	private String appVersionId;
    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getLowVersion() {
		return lowVersion;
	}
	public void setLowVersion(String lowVersion) {
		this.lowVersion = lowVersion;
	}
	public String getHighVersion() {
		return highVersion;
	}
	public void setHighVersion(String highVersion) {
		this.highVersion = highVersion;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getAppVersionId() {
		return appVersionId;
	}
	public void setAppVersionId(String appVersionId) {
		this.appVersionId = appVersionId;
	}
}
