package com.hq88.celsp.model;

public class UserRegister extends ModelBase {
	private String uuid;
	private String ticket;
	private String truename;
	private String imagePath;
	private String sex;
	private String position;
	private String company;
	private String publishPower;
	private int isAttestation;
	private int isComplete;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTicket() {
		return ticket;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPublishPower() {
		return publishPower;
	}

	public void setPublishPower(String publishPower) {
		this.publishPower = publishPower;
	}

	public int getIsAttestation() {
		return isAttestation;
	}

	public void setIsAttestation(int isAttestation) {
		this.isAttestation = isAttestation;
	}

	public int getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(int isComplete) {
		this.isComplete = isComplete;
	}
}
