/*
 * A user's profile: account name and uuid, true name, sex, position, avatar and name card images,
 * company, area, industry, introduction, and a preview of posts with a count. Flags mix types:
 * isAttestation and isCollect are Strings while isApply and isCompleteOther are ints, so each is
 * compared in its own type. Only userName and isCollect have setters.
 */
package com.hq88.celsp.model;

import java.util.List;

public class MyPageMessage extends ModelBase {
	private String userName;
	private String userUuid;
	private String truename;
	private String sex;
	private String position;
	private String imagePath;
	/**
	 * cardImage, cardPositivePath and cardBackPath are three independent fields; none is derived
	 * from another.
	 */
	private String cardImage;
	private String cardPositivePath;
	private String cardBackPath;
	private String companyName;
	private String area;
	private String industry;
	private String introduction;
	private String isAttestation;
	private String isCollect;
	private int isApply;
	private int isCompleteOther;
	/**
	 * Nothing ties dynamicCount to dynamicList, so the count need not equal the list's size.
	 */
	private int dynamicCount;
	private List<BussinessListImgPathInfo> dynamicList;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public String getTruename() {
		return truename;
	}

	public String getSex() {
		return sex;
	}

	public String getPosition() {
		return position;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getCardImage() {
		return cardImage;
	}

	public String getCardPositivePath() {
		return cardPositivePath;
	}

	public String getCardBackPath() {
		return cardBackPath;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getArea() {
		return area;
	}

	public String getIndustry() {
		return industry;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getIsAttestation() {
		return isAttestation;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public int getIsApply() {
		return isApply;
	}

	public int getIsCompleteOther() {
		return isCompleteOther;
	}

	public int getDynamicCount() {
		return dynamicCount;
	}

	public List<BussinessListImgPathInfo> getDynamicList() {
		return dynamicList;
	}
}
