/*
 * One contact: uuid, image path, true name, position and an isAccept String. Only isAccept has a
 * setter, so it is the one value that can change in place.
 */
package com.hq88.celsp.model;

public class MyContactsItem {
	private String userUuid;
	private String imagePath;
	private String trueName;
	private String position;
	private String isAccept;

	public String getUserUuid() {
		return userUuid;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getPosition() {
		return position;
	}

	public String getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(String isAccept) {
		this.isAccept = isAccept;
	}
}
