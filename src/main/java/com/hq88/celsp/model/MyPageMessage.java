package com.hq88.celsp.model;

import java.util.List;

public class MyPageMessage extends ModelBase {
	private String userName;
	private String userUuid;
	private String truename;
	private String sex;
	private String position;
	private String imagePath;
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

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getCardImage() {
		return cardImage;
	}

	public void setCardImage(String cardImage) {
		this.cardImage = cardImage;
	}

	public String getCardPositivePath() {
		return cardPositivePath;
	}

	public void setCardPositivePath(String cardPositivePath) {
		this.cardPositivePath = cardPositivePath;
	}

	public String getCardBackPath() {
		return cardBackPath;
	}

	public void setCardBackPath(String cardBackPath) {
		this.cardBackPath = cardBackPath;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getIsAttestation() {
		return isAttestation;
	}

	public void setIsAttestation(String isAttestation) {
		this.isAttestation = isAttestation;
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

	public void setIsApply(int isApply) {
		this.isApply = isApply;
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
