/*
 * One member: uuid, three picture fields (photo, userImg, imagePath), userName and two true-name
 * fields, position, company and an int isAttestation. Only userName can be changed. The class
 * neither merges nor prefers among the picture or name fields; choosing one is left to callers.
 */
package com.hq88.celsp.model;

public class CapitalMemberUserItem {
	private String userUuid;
	private String photo;
	private String userImg;
	private String imagePath;
	private String userName;
	private String trueName;
	private String userTrueName;
	private String position;
	private String companyName;
	private int isAttestation;

	public String getUserUuid() {
		return userUuid;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUserImg() {
		return userImg;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getUserTrueName() {
		return userTrueName;
	}

	public String getPosition() {
		return position;
	}

	public String getCompanyName() {
		return companyName;
	}

	public int getIsAttestation() {
		return isAttestation;
	}
}
