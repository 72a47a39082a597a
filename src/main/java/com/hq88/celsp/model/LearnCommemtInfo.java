/*
 * One comment: author uuid and image, true name, text and creation time, the time kept as a
 * String; all read-only.
 */
package com.hq88.celsp.model;

public class LearnCommemtInfo {
	private String userUuid;
	private String userImg;
	private String truename;
	private String content;
	private String createTime;

	public String getUserUuid() {
		return userUuid;
	}

	public String getUserImg() {
		return userImg;
	}

	public String getTruename() {
		return truename;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
