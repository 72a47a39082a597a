/*
 * Profile values returned after an update: photo path, name, sex, job, company and an int
 * completeness flag.
 */
package com.hq88.celsp.model;

public class UpdateDataReturn extends ModelBase {
	private String imagePath;
	private String truename;
	private String sex;
	private String position;
	private String companyName;
	private int isComplete;

	public String getImagePath() {
		return imagePath;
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

	public String getCompanyName() {
		return companyName;
	}

	public int getIsComplete() {
		return isComplete;
	}
}
