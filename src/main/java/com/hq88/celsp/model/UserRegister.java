/*
 * The member's account as a register reply gives it: id, ticket, name, photo, sex, job and
 * company, a publishing permission string and int flags for verification and completeness.
 */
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

	public String getTicket() {
		return ticket;
	}

	public String getTruename() {
		return truename;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getSex() {
		return sex;
	}

	public String getPosition() {
		return position;
	}

	public String getCompany() {
		return company;
	}

	public String getPublishPower() {
		return publishPower;
	}

	/**
	 * publishPower is the only field with a setter, so it is the single value callers can change
	 * after the object is filled.
	 */
	public void setPublishPower(String publishPower) {
		this.publishPower = publishPower;
	}

	public int getIsAttestation() {
		return isAttestation;
	}

	public int getIsComplete() {
		return isComplete;
	}
}
