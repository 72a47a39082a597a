/*
 * One person in a registration list, held as read-only strings: user id, name, job, company,
 * registration time as text and an image path.
 */
package com.hq88.celsp.model;

public class RegistrationListItem {
	private String userUuid;
	private String truename;
	private String position;
	private String company;
	private String registrationTime;
	private String img;

	public String getUserUuid() {
		return userUuid;
	}

	public String getTruename() {
		return truename;
	}

	public String getPosition() {
		return position;
	}

	public String getCompany() {
		return company;
	}

	public String getRegistrationTime() {
		return registrationTime;
	}

	public String getImg() {
		return img;
	}
}
