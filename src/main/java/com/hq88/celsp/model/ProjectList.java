/*
 * One project entry in a list, with its id, title, image, type, company and a verification flag.
 * Only title and type can be changed after the object is filled.
 */
package com.hq88.celsp.model;

public class ProjectList {
	private String projectUuid;
	private String title;
	private String projectImg;
	private String type;
	private String companyName;
	/**
	 * Kept as a String here, while UserRegister holds its isAttestation as an int.
	 */
	private String isAttestation;

	public String getProjectUuid() {
		return projectUuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProjectImg() {
		return projectImg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getIsAttestation() {
		return isAttestation;
	}
}
