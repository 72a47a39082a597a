/*
 * Holds one project's details along with a person's name, position, company, photo and user uuid,
 * extending ModelBase. Only the title and the type have setters.
 */
package com.hq88.huanxin.applib.model;

import com.hq88.celsp.model.ModelBase;

public class GetProjectData extends ModelBase {
	private String img;
	private String title;
	private String type;
	private String companyName;
	private String truename;
	private String position;
	private String website;
	private String address;
	private String description;
	private String photo;
	private String userUuid;
	/**
	 * The only int field, so it reads 0 when never set, while the string fields read null.
	 */
	private int isAttestation;

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getTruename() {
		return truename;
	}

	public String getPosition() {
		return position;
	}

	public String getWebsite() {
		return website;
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public int getIsAttestation() {
		return isAttestation;
	}
}
