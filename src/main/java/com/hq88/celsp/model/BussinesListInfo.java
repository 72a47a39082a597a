/*
 * One business post: author uuid, names and pictures, company and position, an int isAttestation,
 * type name, content, release time, praise count and state, and its picture list. Only username,
 * businessTypeName, praiseNumber and isPraise have setters, so those four are the ones that can
 * change on a held item.
 */
package com.hq88.celsp.model;

import java.util.List;

public class BussinesListInfo {
	private String businessUuid;
	private String userUuid;
	private String username;
	private String truename;
	private String img;
	private String imagePath;
	private String company;
	private String position;
	private int isAttestation;
	private String businessTypeName;
	private String businessContent;
	private String releaseTime;
	/**
	 * praiseNumber and isPraise are independent fields; setting one never changes the other, so a
	 * change in praise state needs both updated together.
	 */
	private int praiseNumber;
	private int isPraise;
	private List<BussinessListImgPathInfo> imgList;
	/**
	 * Public with no getter, unlike the private fields; false on every new item until set
	 * directly.
	 */
	public boolean isShowAll;

	public String getBusinessUuid() {
		return businessUuid;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTruename() {
		return truename;
	}

	public String getImg() {
		return img;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getCompany() {
		return company;
	}

	public String getPosition() {
		return position;
	}

	public int getIsAttestation() {
		return isAttestation;
	}

	public String getBusinessTypeName() {
		return businessTypeName;
	}

	public void setBusinessTypeName(String businessTypeName) {
		this.businessTypeName = businessTypeName;
	}

	public String getBusinessContent() {
		return businessContent;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public int getPraiseNumber() {
		return praiseNumber;
	}

	public void setPraiseNumber(int praiseNumber) {
		this.praiseNumber = praiseNumber;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public List<BussinessListImgPathInfo> getImgList() {
		return imgList;
	}
}
